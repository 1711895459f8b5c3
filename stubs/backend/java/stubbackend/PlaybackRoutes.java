package stubbackend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub backend routes of the playback screens: geo settings, channel and audio playback URLs, the
 * media files those URLs point at, and the two reports the player sends (online tracking and
 * completion rate), which are recorded in memory. Data and reply shapes: data/playback_media.json.
 */
public final class PlaybackRoutes {
    private PlaybackRoutes() {}

    /** A session counts as online while its last report is at most this old. */
    private static final long ONLINE_WINDOW_MS = 60_000;

    /** Online reports received since start, each as field name -> value (ids decoded). */
    private static final List<Map<String, String>> ONLINE = Collections.synchronizedList(new ArrayList<>());
    /** Completion reports received since start, each as field name -> value plus "completion_rate". */
    private static final List<Map<String, String>> COMPLETIONS = Collections.synchronizedList(new ArrayList<>());
    /** Session id -> time of its latest online report. */
    private static final Map<String, Long> SESSIONS = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(Map<String, StubBackend.Handler> routes, Map<String, StubBackend.Handler> nand) {
        routes.put("GET /analytics/index.php/plus/settings", PlaybackRoutes::settings);
        routes.put("GET /analytics/index.php/plus/getchanneldetails", PlaybackRoutes::channelDetails);
        routes.put("POST /analytics/index.php/crosssitestats/UpdateOnline", PlaybackRoutes::updateOnline);
        // The shared nand dispatcher answers GET only; the completion report is a POST on nand/.
        routes.put("POST /analytics/index.php/nand", r -> postNand(r, nand));
        routes.put("POST /analytics/index.php/nand/", r -> postNand(r, nand));
        routes.put("GET /stream/*", PlaybackRoutes::media);
        nand.put("get_playback_url", PlaybackRoutes::audioPlaybackUrl);
        nand.put("completionrate", PlaybackRoutes::completionRate);
    }

    /** Online reports received so far (copies), oldest first. */
    public static List<Map<String, String>> onlineReports() {
        synchronized (ONLINE) {
            return new ArrayList<>(ONLINE);
        }
    }

    /** Completion reports received so far (copies), oldest first. */
    public static List<Map<String, String>> completionReports() {
        synchronized (COMPLETIONS) {
            return new ArrayList<>(COMPLETIONS);
        }
    }

    private static StubBackend.Resp postNand(StubBackend.Req r, Map<String, StubBackend.Handler> nand) throws IOException {
        StubBackend.Handler h = nand.get(r.query().getOrDefault("action", ""));
        return h == null ? StubBackend.notFound(r) : h.handle(r);
    }

    private static JSONObject data() throws IOException {
        try {
            return new JSONObject(StubBackend.readData("playback_media.json"));
        } catch (JSONException e) {
            throw new IOException("playback_media.json: " + e.getMessage(), e);
        }
    }

    private static boolean noKey(StubBackend.Req r) {
        return r.query().getOrDefault("key", "").isEmpty();
    }

    /** Geo data of the caller, with its own address: {"status": true, "geo": {"ip", "country": {"code", "name"}}}. */
    private static StubBackend.Resp settings(StubBackend.Req r) throws IOException {
        if (noKey(r)) return StubBackend.error(403, "Missing API key");
        JSONObject out = new JSONObject();
        try {
            out.put("status", true);
            out.put("geo", data().getJSONObject("geo").put("ip", r.ip()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return StubBackend.Resp.json(200, out.toString());
    }

    /** One channel; its playback URL only when need_playback=yes. */
    private static StubBackend.Resp channelDetails(StubBackend.Req r) throws IOException {
        if (noKey(r)) return StubBackend.error(403, "Missing API key");
        String id = r.query().getOrDefault("channel_id", "").trim();
        if (id.isEmpty()) return StubBackend.error(422, "The channel_id field is required");
        try {
            JSONObject data = data();
            JSONArray channels = data.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (!c.getString("id").equals(id)) continue;
                JSONObject channel = new JSONObject();
                channel.put("id", id);
                channel.put("name", c.getString("name"));
                channel.put("type", c.getString("type"));
                JSONObject out = new JSONObject();
                out.put("status", true);
                out.put("channel", channel);
                if ("yes".equals(r.query().get("need_playback"))) {
                    out.put("playback_url", data.getString("media_base_url") + c.getString("media"));
                }
                return StubBackend.Resp.json(200, out.toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return StubBackend.error(404, "Channel " + id + " not found");
    }

    /** nand action=get_playback_url&id=AUDIO: the audio's file is picked from audio_media by its id. */
    private static StubBackend.Resp audioPlaybackUrl(StubBackend.Req r) throws IOException {
        if (noKey(r)) return StubBackend.error(403, "Missing API key");
        String id = r.query().getOrDefault("id", "").trim();
        if (!id.matches("[A-Za-z0-9_-]{1,64}")) return StubBackend.error(422, "A valid audio id is required");
        try {
            JSONObject data = data();
            JSONArray files = data.getJSONArray("audio_media");
            String file = files.getString(Math.floorMod(id.hashCode(), files.length()));
            JSONObject out = new JSONObject();
            out.put("status", true);
            out.put("id", id);
            out.put("playback_url", data.getString("media_base_url") + file);
            return StubBackend.Resp.json(200, out.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Online tracking: records the report and answers how many sessions are online now. */
    private static StubBackend.Resp updateOnline(StubBackend.Req r) {
        Map<String, String> f = r.form();
        for (String name : List.of("userid", "channelid", "sessionid")) {
            if (f.getOrDefault(name, "").isBlank()) return StubBackend.error(422, "The " + name + " field is required");
        }
        Map<String, String> report = new LinkedHashMap<>(f);
        try {
            // Base64 with the encoder's trailing line break.
            report.put("userid", decode(f.get("userid")));
            report.put("channelid", decode(f.get("channelid")));
        } catch (IllegalArgumentException e) {
            return StubBackend.error(422, "userid and channelid must be Base64");
        }
        long now = System.currentTimeMillis();
        report.put("received", String.valueOf(now));
        ONLINE.add(report);
        int online = 0;
        synchronized (SESSIONS) {
            SESSIONS.put(f.get("sessionid").trim(), now);
            for (long seen : SESSIONS.values()) {
                if (now - seen <= ONLINE_WINDOW_MS) online++;
            }
        }
        return StubBackend.Resp.json(200, "{\"status\":true,\"online\":" + online + "}");
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    /** Completion report: percentage of the audio heard, recorded with the posted fields. */
    private static StubBackend.Resp completionRate(StubBackend.Req r) {
        if (noKey(r)) return StubBackend.error(403, "Missing API key");
        Map<String, String> f = r.form();
        if (f.getOrDefault("videoid", "").isBlank()) return StubBackend.error(422, "The videoid field is required");
        String completed = f.getOrDefault("is_completed", "");
        if (!completed.equals("yes") && !completed.equals("no")) {
            return StubBackend.error(422, "The is_completed field must be yes or no");
        }
        long duration, paused;
        try {
            duration = Long.parseLong(f.getOrDefault("duration", "").trim());
            paused = Long.parseLong(f.getOrDefault("paused", "").trim());
        } catch (NumberFormatException e) {
            return StubBackend.error(422, "duration and paused must be whole seconds");
        }
        if (duration < 0 || paused < 0) return StubBackend.error(422, "duration and paused must not be negative");
        long rate = duration == 0 ? 0 : Math.min(100, paused * 100 / duration);
        Map<String, String> report = new LinkedHashMap<>(f);
        report.put("completion_rate", String.valueOf(rate));
        COMPLETIONS.add(report);
        return StubBackend.Resp.json(200, "{\"status\":true,\"videoid\":" + StubBackend.quote(f.get("videoid"))
                + ",\"completion_rate\":" + rate + "}");
    }

    /** /stream/FILE: a media file from data/media/. */
    private static StubBackend.Resp media(StubBackend.Req r) throws IOException {
        String name = r.seg()[2];
        if (!name.matches("[a-z0-9_]+\\.(mp3|mp4)")) return StubBackend.notFound(r);
        Path file = StubBackend.root().resolve("data/media").resolve(name);
        if (!Files.isRegularFile(file)) return StubBackend.notFound(r);
        String type = name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
        return new StubBackend.Resp(200, type, Files.readAllBytes(file));
    }
}
