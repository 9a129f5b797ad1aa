// Stand-in for the ride-hailing backend's driver API, car pool, ride share, street hail, school groups, cards, charity, PayPal Here.
package standin;

final class PoolApi {
    private PoolApi() {
    }

    static void register(Api api) {
    }
}
