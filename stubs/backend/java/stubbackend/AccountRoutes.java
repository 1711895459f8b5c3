package stubbackend;

import java.util.Map;

/**
 * Stub backend routes of the account screens.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    static void register(Map<String, StubBackend.Handler> routes) {
    }
}
