package stubbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stub backend routes of the prayer screens: the prayer times of the week from the day asked on
 * (data/prayer_timings.json) and the Places nearby search for mosques (data/prayer_mosques.json).
 * The reply shapes are written down in the data files' "_about".
 */
final class PrayerRoutes {
    private PrayerRoutes() {}

    private static final String[] PRAYERS = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final int MAX_RESULTS = 20;
    /** Days of timings per reply, today first: the alarms of the days after today are set from them. */
    private static final int DAYS = 7;

    static void register(Map<String, StubBackend.Handler> routes) {
        routes.put("GET /api/prayertime", r -> json(PrayerRoutes::prayerTime, r));
        routes.put("GET /maps/api/place/nearbysearch/json", r -> json(PrayerRoutes::nearbySearch, r));
    }

    /** org.json's JSONException is checked on Android; a broken data file becomes an IOException (500). */
    private interface JsonHandler { StubBackend.Resp handle(StubBackend.Req r) throws IOException, JSONException; }

    private static StubBackend.Resp json(JsonHandler h, StubBackend.Req r) throws IOException {
        try {
            return h.handle(r);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The timings of today (server time zone) and the days after it, today first. */
    private static StubBackend.Resp prayerTime(StubBackend.Req r) throws IOException, JSONException {
        JSONObject table = new JSONObject(StubBackend.readData("prayer_timings.json"));
        LocalDate today = LocalDate.now();
        JSONArray days = new JSONArray();
        for (int k = 0; k < DAYS; k++) {
            days.put(day(table, today.plusDays(k)));
        }
        return StubBackend.Resp.json(200, new JSONObject()
                .put("status", true)
                .put("data", new JSONObject().put("data", days)).toString());
    }

    /** One day's timings, interpolated between the mid-month rows around it. */
    private static JSONObject day(JSONObject table, LocalDate day) throws JSONException {
        JSONArray months = table.getJSONArray("months");
        // The row dated on or before the day and the one after it (wrapping over the year's end).
        LocalDate before = null, after = null;
        JSONObject rowBefore = null, rowAfter = null;
        for (int year = day.getYear() - 1; year <= day.getYear() + 1; year++) {
            for (int i = 0; i < months.length(); i++) {
                JSONObject row = months.getJSONObject(i);
                LocalDate d = LocalDate.of(year, row.getInt("month"), row.getInt("day"));
                if (!d.isAfter(day) && (before == null || d.isAfter(before))) {
                    before = d;
                    rowBefore = row;
                }
                if (d.isAfter(day) && (after == null || d.isBefore(after))) {
                    after = d;
                    rowAfter = row;
                }
            }
        }
        double f = (double) ChronoUnit.DAYS.between(before, day) / ChronoUnit.DAYS.between(before, after);

        JSONObject timings = new JSONObject();
        for (String name : PRAYERS) {
            int a = minutes(rowBefore.getJSONObject("timings").getString(name));
            int b = minutes(rowAfter.getJSONObject("timings").getString(name));
            int m = (int) Math.round(a + (b - a) * f);
            timings.put(name, String.format(Locale.US, "%02d:%02d", m / 60, m % 60));
        }
        JSONObject date = new JSONObject()
                .put("date", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US)))
                .put("readable", day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)));
        JSONObject meta = new JSONObject()
                .put("city", table.getString("city"))
                .put("latitude", table.getDouble("latitude"))
                .put("longitude", table.getDouble("longitude"))
                .put("method", table.getString("method"));
        return new JSONObject().put("date", date).put("timings", timings).put("meta", meta);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Places within the radius of the location, of the asked type, nearest first. */
    private static StubBackend.Resp nearbySearch(StubBackend.Req r) throws IOException, JSONException {
        Map<String, String> q = r.query();
        if (q.getOrDefault("key", "").isBlank()) {
            return places("REQUEST_DENIED", new JSONArray(), "You must use an API key to authenticate each request.");
        }
        double lat, lng, radius;
        try {
            String[] loc = q.getOrDefault("location", "").split(",");
            if (loc.length != 2) throw new NumberFormatException();
            lat = Double.parseDouble(loc[0].trim());
            lng = Double.parseDouble(loc[1].trim());
            radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || !(radius > 0) || radius > 50000) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return places("INVALID_REQUEST", new JSONArray(), "Invalid request. Invalid 'location' or 'radius' parameter.");
        }
        String type = q.getOrDefault("type", q.getOrDefault("types", ""));

        JSONArray all = new JSONObject(StubBackend.readData("prayer_mosques.json")).getJSONArray("places");
        List<double[]> found = new ArrayList<>(); // {distance, index}
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (!type.isEmpty() && !p.getJSONArray("types").toString().contains(StubBackend.quote(type))) continue;
            double d = distanceMetres(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d <= radius) found.add(new double[]{d, i});
        }
        found.sort(Comparator.comparingDouble(x -> x[0]));

        JSONArray results = new JSONArray();
        for (double[] hit : found.subList(0, Math.min(found.size(), MAX_RESULTS))) {
            JSONObject p = all.getJSONObject((int) hit[1]);
            results.put(new JSONObject()
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))))
                    .put("name", p.getString("name"))
                    .put("place_id", p.getString("place_id"))
                    .put("types", p.getJSONArray("types"))
                    .put("vicinity", p.getString("vicinity")));
        }
        return places(results.length() == 0 ? "ZERO_RESULTS" : "OK", results, null);
    }

    private static StubBackend.Resp places(String status, JSONArray results, String error) throws JSONException {
        JSONObject body = new JSONObject().put("html_attributions", new JSONArray()).put("results", results);
        if (error != null) body.put("error_message", error);
        return StubBackend.Resp.json(200, body.put("status", status).toString());
    }

    /** Great-circle distance (haversine, mean earth radius). */
    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
