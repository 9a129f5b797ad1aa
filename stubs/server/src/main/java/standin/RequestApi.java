// Stand-in for the ride-hailing backend's driver API, home and requests: going online, ride requests, accept, reject, negotiation, queue, pushes.
package standin;

final class RequestApi {
    private RequestApi() {
    }

    static void register(Api api) {
    }
}
