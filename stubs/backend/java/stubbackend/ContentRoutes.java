package stubbackend;

import java.util.Map;

/**
 * Stub backend routes of the content screens.
 */
final class ContentRoutes {
    private ContentRoutes() {}

    static void register(Map<String, StubBackend.Handler> routes, Map<String, StubBackend.Handler> nand) {
    }
}
