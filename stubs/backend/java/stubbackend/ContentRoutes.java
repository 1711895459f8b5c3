/*
 * Path routes and action-named routes are registered into two maps. All of them except short-link
 * resolving and images go through keyed, which answers 403 when the key query value is empty and
 * runs the handler under the class lock, the same lock resolveShortLink takes. Each handler reads
 * and parses its data files again through data(), which also appends the numbered shows of each
 * series. Favourites are copied from the data's favourites object once, on the first show detail,
 * favourites or toggle call, and later changes stay in the static maps.
 */
package stubbackend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub backend routes of the content screens: genres and shows, search, show details, the
 * schedule and catch-up (Dubai time), dhikr posts, polls, favourites, rates, short links and the
 * content images. Data and reply shapes: data/content_shows.json, content_schedule.json,
 * content_posts.json and content_polls.json. Favourites (seeded from the data), rates, poll votes
 * and short links change in memory only. Users are known by their API key (AccountRoutes).
 */
final class ContentRoutes {
    private ContentRoutes() {}

    private static final ZoneId DUBAI = ZoneId.of("Asia/Dubai");

    /** User id -> favourite show ids and audio ids, in the order they were added. */
    private static final Map<String, Set<String>> FAV_SHOWS = new HashMap<>();
    private static final Map<String, Set<String>> FAV_AUDIOS = new HashMap<>();
    private static boolean favouritesSeeded;
    /** Show id -> user id -> that user's rate. */
    private static final Map<String, Map<String, Double>> RATES = new HashMap<>();
    /** "poll:question:answer" -> votes received since start. */
    private static final Map<String, Integer> VOTES = new HashMap<>();
    /** Short code -> {full_url, show_id, device, platform}. */
    private static final Map<String, JSONObject> SHORT_LINKS = new LinkedHashMap<>();

    private interface JsonHandler {
        StubBackend.Resp handle(StubBackend.Req r) throws IOException, JSONException;
    }

    /** Every content reply needs the key; JSON slips become IOExceptions (a 500). */
    private static StubBackend.Handler keyed(JsonHandler h) {
        return r -> {
            if (r.query().getOrDefault("key", "").isEmpty()) return StubBackend.error(403, "Missing API key");
            try {
                synchronized (ContentRoutes.class) {
                    return h.handle(r);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    static void register(Map<String, StubBackend.Handler> routes, Map<String, StubBackend.Handler> nand) {
        String api = "/analytics/index.php/";
        routes.put("GET " + api + "endpoint/genres/genre_with_shows", keyed(ContentRoutes::genresWithShows));
        routes.put("GET " + api + "endpoint/genres/shows_by_genre", keyed(ContentRoutes::showsByGenre));
        routes.put("GET " + api + "plus/categories", keyed(ContentRoutes::categories));
        routes.put("GET " + api + "endpoint/poll/poll_modal_all", keyed(ContentRoutes::polls));
        routes.put("POST " + api + "endpoint/poll/poll_submittion", keyed(ContentRoutes::pollSubmit));
        routes.put("GET " + api + "endpoint/channel_users/favorite_shows", keyed(r -> favourites(r, true)));
        routes.put("GET " + api + "endpoint/channel_users/favorite_audios", keyed(r -> favourites(r, false)));
        routes.put("POST " + api + "endpoint/channel_users/favorite_shows", keyed(r -> toggleFavourite(r, true)));
        routes.put("POST " + api + "endpoint/channel_users/favorite_audios", keyed(r -> toggleFavourite(r, false)));
        routes.put("POST " + api + "endpoint/channel_users/rate", keyed(ContentRoutes::rate));
        routes.put("POST " + api + "endpoint/shorten_url/generate", keyed(ContentRoutes::shorten));
        routes.put("GET /s/*", ContentRoutes::resolveShortLink);
        routes.put("GET /analytics/images/*", ContentRoutes::image);
        nand.put("get_schedule", keyed(ContentRoutes::schedule));
        nand.put("channel_catchup", keyed(ContentRoutes::catchup));
        nand.put("posts", keyed(ContentRoutes::posts));
        nand.put("search_result", keyed(ContentRoutes::search));
        nand.put("show", keyed(ContentRoutes::showDetail));
    }

    // ---------------------------------------------------------------- shows, genres, search

    /** A data file; a "series" entry becomes its count numbered shows in "shows". */
    private static JSONObject data(String file) throws IOException, JSONException {
        JSONObject db = new JSONObject(StubBackend.readData(file));
        for (JSONObject series : list(db.optJSONArray("series"))) {
            for (int n = 1; n <= series.getInt("count"); n++) {
                db.getJSONArray("shows").put(new JSONObject(series.toString()).put("id", String.valueOf(series.getInt("first_id") + n - 1))
                        .put("title_ar", series.getString("title_ar") + " " + n).put("title_en", series.getString("title_en") + " " + n)
                        .put("ratings", new JSONArray()).put("audios", new JSONArray()));
            }
        }
        return db;
    }

    private static StubBackend.Resp ok(Object data) throws JSONException {
        return StubBackend.Resp.json(200, new JSONObject().put("status", true).put("data", data).toString());
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    /** Items of page p (from 1) of the given size; a missing or bad number means all of them. */
    private static JSONArray page(List<JSONObject> items, String p, String limit) {
        int size = number(limit, items.size()), from = (Math.max(number(p, 1), 1) - 1) * Math.max(size, 1);
        JSONArray out = new JSONArray();
        for (int i = from; i < items.size() && i < from + size; i++) out.put(items.get(i));
        return out;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JSONObject showById(JSONObject db, String id) throws JSONException {
        for (JSONObject s : list(db.getJSONArray("shows"))) {
            if (s.getString("id").equals(id)) return s;
        }
        return null;
    }

    /** A show as the lists carry it (see _shapes in content_shows.json). */
    private static JSONObject showItem(JSONObject s) throws JSONException {
        return new JSONObject().put("id", s.getString("id")).put("title", s.getString("title_ar"))
                .put("title_en", s.getString("title_en")).put("image", s.getString("image"))
                .put("cover", s.getString("cover")).put("date", s.getString("date"))
                .put("description", s.getString("description_ar")).put("genre_id", s.getString("genre_id"))
                .put("category_id", s.getString("category_id"));
    }

    private static JSONObject audioItem(JSONObject show, JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getString("id")).put("audio_id", a.getString("id"))
                .put("title", a.getString("title")).put("image", a.getString("image"))
                .put("date", a.getString("date")).put("duration", a.getString("duration")).put("type", "audio")
                .put("show_id", show.getString("id")).put("show_name", show.getString("title_ar"));
    }

    /** The show holding this audio, or null. */
    private static JSONObject showOfAudio(JSONObject db, String audioId) throws JSONException {
        for (JSONObject s : list(db.getJSONArray("shows"))) {
            for (JSONObject a : list(s.getJSONArray("audios"))) {
                if (a.getString("id").equals(audioId)) return s;
            }
        }
        return null;
    }

    private static JSONObject audioOf(JSONObject show, String audioId) throws JSONException {
        for (JSONObject a : list(show.getJSONArray("audios"))) {
            if (a.getString("id").equals(audioId)) return a;
        }
        return null;
    }

    private static List<JSONObject> showsOfGenre(JSONObject db, String genreId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list(db.getJSONArray("shows"))) {
            if (genreId.isEmpty() || s.getString("genre_id").equals(genreId)) out.add(showItem(s));
        }
        return out;
    }

    private static StubBackend.Resp genresWithShows(StubBackend.Req r) throws IOException, JSONException {
        JSONObject db = data("content_shows.json");
        List<JSONObject> genres = new ArrayList<>();
        for (JSONObject g : list(db.getJSONArray("genres"))) {
            genres.add(new JSONObject(g.toString()).put("shows", new JSONArray(showsOfGenre(db, g.getString("genre_id")))));
        }
        return ok(page(genres, r.query().getOrDefault("p", ""), r.query().getOrDefault("limit", "")));
    }

    private static StubBackend.Resp showsByGenre(StubBackend.Req r) throws IOException, JSONException {
        List<JSONObject> shows = showsOfGenre(data("content_shows.json"), r.query().getOrDefault("genre_id", "").trim());
        return ok(page(shows, r.query().getOrDefault("p", ""), r.query().getOrDefault("limit", "")));
    }

    private static StubBackend.Resp categories(StubBackend.Req r) throws IOException, JSONException {
        return ok(data("content_shows.json").getJSONArray("categories"));
    }

    /** Shows and audios whose title (or a show's description) holds the query, in any case. */
    private static StubBackend.Resp search(StubBackend.Req r) throws IOException, JSONException {
        JSONObject db = data("content_shows.json");
        String query = r.query().getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String category = r.query().getOrDefault("cat_id", "").trim();
        List<JSONObject> shows = new ArrayList<>(), audios = new ArrayList<>();
        for (JSONObject s : list(db.getJSONArray("shows"))) {
            if (query.isEmpty() || (!category.isEmpty() && !s.getString("category_id").equals(category))) continue;
            String text = (s.getString("title_ar") + "\n" + s.getString("title_en") + "\n"
                    + s.getString("description_ar") + "\n" + s.getString("description_en")).toLowerCase(Locale.ROOT);
            if (text.contains(query)) shows.add(showItem(s));
            for (JSONObject a : list(s.getJSONArray("audios"))) {
                if (a.getString("title").toLowerCase(Locale.ROOT).contains(query)) audios.add(audioItem(s, a));
            }
        }
        String p = r.query().getOrDefault("p", ""), limit = r.query().getOrDefault("limit", "");
        return ok(new JSONObject().put("shows", page(shows, p, limit)).put("audios", page(audios, p, limit)));
    }

    /** One show with its audios (paged by p and limit) and the other shows of its genre. */
    private static StubBackend.Resp showDetail(StubBackend.Req r) throws IOException, JSONException {
        JSONObject db = data("content_shows.json");
        String id = r.query().getOrDefault("show_id", "").trim();
        JSONObject s = showById(db, id);
        if (s == null) return StubBackend.error(404, "Show " + id + " not found");
        seedFavourites(db);
        String user = r.query().getOrDefault("channel_userid", "").trim();
        Set<String> favShows = FAV_SHOWS.getOrDefault(user, Set.of()), favAudios = FAV_AUDIOS.getOrDefault(user, Set.of());
        String genreName = "";
        for (JSONObject g : list(db.getJSONArray("genres"))) {
            if (g.getString("genre_id").equals(s.getString("genre_id"))) genreName = g.getString("name_en");
        }
        List<Double> rates = rates(s);
        JSONObject show = new JSONObject().put("id", id).put("title_ar", s.getString("title_ar"))
                .put("title_en", s.getString("title_en")).put("description_ar", s.getString("description_ar"))
                .put("description_en", s.getString("description_en")).put("avg_rating", average(rates))
                .put("rate_count", rates.size()).put("image", s.getString("image")).put("cover", s.getString("cover"))
                .put("thumbnail", s.getString("thumbnail")).put("is_fav", favShows.contains(id) ? "1" : "0")
                .put("categories", new JSONArray().put(new JSONObject().put("name", genreName)));
        List<JSONObject> audios = new ArrayList<>();
        for (JSONObject a : list(s.getJSONArray("audios"))) {
            audios.add(audioItem(s, a).put("cover", s.getString("cover")).put("thumbnail", s.getString("thumbnail"))
                    .put("is_fav", favAudios.contains(a.getString("id")) ? "1" : "0"));
        }
        JSONArray related = new JSONArray();
        for (JSONObject other : showsOfGenre(db, s.getString("genre_id"))) {
            if (!other.getString("id").equals(id)) related.put(other);
        }
        return ok(new JSONObject().put("show", show)
                .put("audios", page(audios, r.query().getOrDefault("p", ""), r.query().getOrDefault("limit", "")))
                .put("related_shows", related));
    }

    // ---------------------------------------------------------------- favourites and rates

    private static void seedFavourites(JSONObject db) throws JSONException {
        if (favouritesSeeded) return;
        JSONObject seed = db.optJSONObject("favourites");
        for (java.util.Iterator<String> users = seed == null ? null : seed.keys(); users != null && users.hasNext(); ) {
            String user = users.next();
            JSONObject f = seed.getJSONObject(user);
            for (int i = 0; i < f.getJSONArray("shows").length(); i++) {
                FAV_SHOWS.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(f.getJSONArray("shows").getString(i));
            }
            for (int i = 0; i < f.getJSONArray("audios").length(); i++) {
                FAV_AUDIOS.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(f.getJSONArray("audios").getString(i));
            }
        }
        favouritesSeeded = true;
    }

    /** The user holding the request's X-API-KEY (query or form field), or null. */
    private static String user(StubBackend.Req r) throws IOException {
        String key = r.form().getOrDefault("X-API-KEY", r.query().getOrDefault("X-API-KEY", "")).trim();
        return AccountRoutes.userIdForApiKey(key);
    }

    private static StubBackend.Resp favourites(StubBackend.Req r, boolean shows) throws IOException, JSONException {
        JSONObject db = data("content_shows.json");
        String user = user(r);
        if (user == null) return StubBackend.error(403, "Invalid API key");
        seedFavourites(db);
        JSONArray out = new JSONArray();
        for (String id : (shows ? FAV_SHOWS : FAV_AUDIOS).getOrDefault(user, Set.of())) {
            JSONObject s = shows ? showById(db, id) : showOfAudio(db, id);
            if (s != null) out.put(shows ? showItem(s) : audioItem(s, audioOf(s, id)));
        }
        return ok(out);
    }

    /** Adds the show or audio to the user's list, or takes it out when it is there. */
    private static StubBackend.Resp toggleFavourite(StubBackend.Req r, boolean shows) throws IOException, JSONException {
        JSONObject db = data("content_shows.json");
        String user = user(r);
        if (user == null) return StubBackend.error(403, "Invalid API key");
        String id = r.form().getOrDefault(shows ? "category_id" : "audio_id", "").trim();
        if ((shows ? showById(db, id) : showOfAudio(db, id)) == null) {
            return StubBackend.error(404, (shows ? "Show " : "Audio ") + id + " not found");
        }
        seedFavourites(db);
        Set<String> set = (shows ? FAV_SHOWS : FAV_AUDIOS).computeIfAbsent(user, k -> new LinkedHashSet<>());
        boolean added = set.add(id);
        if (!added) set.remove(id);
        return StubBackend.Resp.json(200, new JSONObject().put("status", true).put("success", "true")
                .put("is_fav", added ? "1" : "0").toString());
    }

    /** The seed ratings of the show plus every user's rate. */
    private static List<Double> rates(JSONObject show) throws JSONException {
        List<Double> out = new ArrayList<>();
        JSONArray seed = show.getJSONArray("ratings");
        for (int i = 0; i < seed.length(); i++) out.add(seed.getDouble(i));
        out.addAll(RATES.getOrDefault(show.getString("id"), Map.of()).values());
        return out;
    }

    private static String average(List<Double> rates) {
        if (rates.isEmpty()) return "null";
        double sum = 0;
        for (double d : rates) sum += d;
        return String.format(Locale.US, "%.1f", sum / rates.size());
    }

    private static StubBackend.Resp rate(StubBackend.Req r) throws IOException, JSONException {
        String user = user(r);
        if (user == null) return StubBackend.error(403, "Invalid API key");
        String id = r.form().getOrDefault("rated_id", "").trim();
        JSONObject show = showById(data("content_shows.json"), id);
        if (show == null) return StubBackend.error(404, "Show " + id + " not found");
        double value;
        try {
            value = Double.parseDouble(r.form().getOrDefault("rate_value", ""));
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (!(value >= 0 && value <= 5)) return StubBackend.error(422, "The rate_value field must be 0 to 5");
        RATES.computeIfAbsent(id, k -> new HashMap<>()).put(user, value);
        List<Double> rates = rates(show);
        return StubBackend.Resp.json(200, new JSONObject().put("status", true).put("success", "true")
                .put("avg_rating", average(rates)).put("rate_count", rates.size()).toString());
    }

    // ---------------------------------------------------------------- short links and images

    private static StubBackend.Resp shorten(StubBackend.Req r) throws JSONException {
        String url = r.form().getOrDefault("full_url", "").trim();
        if (!url.startsWith("https://")) return StubBackend.error(422, "The full_url field must be an https link");
        String code = null;
        for (Map.Entry<String, JSONObject> e : SHORT_LINKS.entrySet()) {
            if (e.getValue().getString("full_url").equals(url)) code = e.getKey();
        }
        if (code == null) {
            code = Integer.toString(46656 + SHORT_LINKS.size(), 36);
            SHORT_LINKS.put(code, new JSONObject().put("full_url", url)
                    .put("show_id", r.form().getOrDefault("show_id", "")).put("device", r.form().getOrDefault("device", ""))
                    .put("platform", r.form().getOrDefault("platform", "")));
        }
        return StubBackend.Resp.json(200, new JSONObject().put("status", true).put("success", "yes")
                .put("data", new JSONObject().put("full_shorten_link", "https://sharelinks.example/s/" + code)
                        .put("short_code", code)).toString());
    }

    private static StubBackend.Resp resolveShortLink(StubBackend.Req r) throws IOException {
        synchronized (ContentRoutes.class) {
            JSONObject link = SHORT_LINKS.get(r.seg()[2]);
            if (link == null) return StubBackend.notFound(r);
            try {
                return ok(link);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    private static StubBackend.Resp image(StubBackend.Req r) throws IOException {
        String name = r.seg()[3];
        Path file = StubBackend.root().resolve("data/content_images").resolve(name);
        if (!name.matches("[a-z0-9_]+\\.png") || !Files.isRegularFile(file)) return StubBackend.notFound(r);
        return new StubBackend.Resp(200, "image/png", Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- schedule and catch-up

    /** The day's programmes: the daily slots and the weekday's, by start time. */
    private static List<JSONObject> slots(JSONObject grid, LocalDate day) throws JSONException {
        List<JSONObject> out = list(grid.getJSONArray("daily"));
        out.addAll(list(grid.getJSONObject("weekly").optJSONArray(day.getDayOfWeek().name())));
        out.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        return out;
    }

    private static StubBackend.Resp schedule(StubBackend.Req r) throws IOException, JSONException {
        JSONObject db = data("content_shows.json"), grid = data("content_schedule.json");
        Map<String, String> genres = new HashMap<>();
        for (JSONObject g : list(db.getJSONArray("genres"))) genres.put(g.getString("genre_id"), g.getString("name_en"));
        LocalDate today = LocalDate.now(DUBAI);
        JSONObject days = new JSONObject();
        for (int d = -1; d <= 5; d++) {
            LocalDate day = today.plusDays(d);
            JSONArray items = new JSONArray();
            for (JSONObject slot : slots(grid, day)) {
                JSONObject s = showById(db, slot.getString("show_id"));
                if (s == null) continue;
                items.put(new JSONObject().put("id", day + "_" + slot.getString("start_time").replace(":", "").substring(0, 4))
                        .put("title", s.getString("title_ar")).put("thumbnail", s.getString("thumbnail"))
                        .put("image", s.getString("image")).put("show_id", s.getString("id"))
                        .put("season_id", s.getString("season_id")).put("category", genres.getOrDefault(s.getString("genre_id"), ""))
                        .put("start_time", slot.getString("start_time")).put("end_time", slot.getString("end_time")));
            }
            days.put(day.toString(), items);
        }
        return ok(days);
    }

    /** Today's programmes that have started, and all of yesterday's and the day before's. */
    private static StubBackend.Resp catchup(StubBackend.Req r) throws IOException, JSONException {
        JSONObject db = data("content_shows.json"), grid = data("content_schedule.json");
        LocalDate today = LocalDate.now(DUBAI);
        String now = LocalTime.now(DUBAI).withNano(0).toString();
        String[] keys = {"today_catch", "yesterday", "b4yesterday"};
        JSONObject out = new JSONObject();
        for (int d = 0; d < keys.length; d++) {
            LocalDate day = today.minusDays(d);
            JSONArray items = new JSONArray();
            List<JSONObject> daySlots = slots(grid, day);
            for (int i = 0; i < daySlots.size(); i++) {
                JSONObject slot = daySlots.get(i);
                JSONObject s = showById(db, slot.getString("show_id"));
                if (s == null || (d == 0 && slot.getString("start_time").compareTo(now) > 0)) continue;
                JSONArray audios = s.getJSONArray("audios");
                JSONObject audio = audios.getJSONObject((int) Math.floorMod(day.toEpochDay() + i, (long) audios.length()));
                items.put(new JSONObject().put("audio_id", audio.getString("id")).put("title_ar", s.getString("title_ar"))
                        .put("title_en", s.getString("title_en")).put("image", s.getString("image"))
                        .put("start_time", slot.getString("start_time")).put("end_time", slot.getString("end_time")));
            }
            out.put(keys[d], items);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- posts and polls

    private static StubBackend.Resp posts(StubBackend.Req r) throws IOException, JSONException {
        String category = r.query().getOrDefault("category_id", "").trim();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : list(data("content_posts.json").getJSONArray("posts"))) {
            if (category.isEmpty() || p.getString("category_id").equals(category)) posts.add(p);
        }
        return ok(page(posts, r.query().getOrDefault("page", ""), r.query().getOrDefault("limit", "")));
    }

    /** Polls of the asked type, each answer with its votes and its share of the question's votes. */
    private static StubBackend.Resp polls(StubBackend.Req r) throws IOException, JSONException {
        String type = r.query().getOrDefault("type", "").trim();
        JSONArray out = new JSONArray();
        for (JSONObject p : list(data("content_polls.json").getJSONArray("polls"))) {
            if (!type.isEmpty() && !p.getString("type").equals(type)) continue;
            String pollId = p.getString("poll_id");
            JSONArray questions = new JSONArray();
            for (JSONObject q : list(p.getJSONArray("questions"))) {
                String questionId = q.getString("question_id");
                List<JSONObject> answers = list(q.getJSONArray("answers"));
                int total = 0;
                for (JSONObject a : answers) total += votes(pollId, questionId, a);
                JSONArray outAnswers = new JSONArray();
                for (JSONObject a : answers) {
                    int v = votes(pollId, questionId, a);
                    outAnswers.put(new JSONObject().put("answer_id", a.getString("answer_id")).put("answer", a.getString("answer"))
                            .put("question_id", questionId).put("poll_id", pollId).put("votes", v)
                            .put("percent", String.valueOf(total == 0 ? 0 : Math.round(v * 100.0 / total))));
                }
                questions.put(new JSONObject().put("question_id", questionId).put("question", q.getString("question"))
                        .put("answers", outAnswers));
            }
            out.put(new JSONObject().put("poll_id", pollId).put("name", p.getString("name"))
                    .put("image", p.getString("image")).put("questions", questions));
        }
        return ok(out);
    }

    private static int votes(String poll, String question, JSONObject answer) throws JSONException {
        return answer.getInt("votes") + VOTES.getOrDefault(poll + ":" + question + ":" + answer.getString("answer_id"), 0);
    }

    /** Counts one vote for each answer given; every answer must belong to its question. */
    private static StubBackend.Resp pollSubmit(StubBackend.Req r) throws IOException, JSONException {
        String pollId = r.form().getOrDefault("poll_id", "").trim();
        JSONObject poll = null;
        for (JSONObject p : list(data("content_polls.json").getJSONArray("polls"))) {
            if (p.getString("poll_id").equals(pollId)) poll = p;
        }
        if (poll == null) return StubBackend.error(404, "Poll " + pollId + " not found");
        JSONArray given;
        try {
            given = new JSONArray(r.form().getOrDefault("submitted_data", ""));
        } catch (JSONException e) {
            return StubBackend.error(422, "The submitted_data field must be a JSON array");
        }
        if (given.length() == 0) return StubBackend.error(422, "No answer was given");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < given.length(); i++) {
            JSONObject g = given.optJSONObject(i);
            String key = null;
            for (JSONObject q : list(poll.getJSONArray("questions"))) {
                for (JSONObject a : list(q.getJSONArray("answers"))) {
                    if (g != null && q.getString("question_id").equals(g.optString("question_id"))
                            && a.getString("answer_id").equals(g.optString("answer_id"))) {
                        key = pollId + ":" + q.getString("question_id") + ":" + a.getString("answer_id");
                    }
                }
            }
            if (key == null) return StubBackend.error(422, "Answer " + i + " is not an answer of its question");
            keys.add(key);
        }
        for (String key : keys) VOTES.merge(key, 1, Integer::sum);
        return StubBackend.Resp.json(200, new JSONObject().put("status", true).put("success", "yes").toString());
    }
}
