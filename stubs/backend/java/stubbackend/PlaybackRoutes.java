package stubbackend;

import java.util.Map;

/**
 * Stub backend routes of the playback screens.
 */
final class PlaybackRoutes {
    private PlaybackRoutes() {}

    static void register(Map<String, StubBackend.Handler> routes, Map<String, StubBackend.Handler> nand) {
    }
}
