// Stand-in for the ride-hailing backend's driver API, account jobs: sign-up, verification, documents, forgot password, profile, password.
package standin;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Api api) {
    }
}
