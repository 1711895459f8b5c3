package stubbackend;

import java.util.Map;

/**
 * Stub backend routes of the prayer screens.
 */
final class PrayerRoutes {
    private PrayerRoutes() {}

    static void register(Map<String, StubBackend.Handler> routes) {
    }
}
