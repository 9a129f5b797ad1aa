// Stand-in for the ride-hailing backend's driver API, the trip: arrive, start, hold, destinations, tolls, end, summary, cancel, SOS, car upgrade.
package standin;

final class TripApi {
    private TripApi() {
    }

    static void register(Api api) {
    }
}
