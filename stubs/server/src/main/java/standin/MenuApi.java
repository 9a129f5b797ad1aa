// Stand-in for the ride-hailing backend's driver API, the menu's screens, earnings, online hours, incentives, outstanding amount, history, scheduled trips.
package standin;

final class MenuApi {
    private MenuApi() {
    }

    static void register(Api api) {
    }
}
