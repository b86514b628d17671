// Stand-in for the app's API server: in-memory state seeded from seed.json and the API methods.
package stubserver;

import com.google.gson.*;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {
    static class City { int id; String name, county, country, cc, postal; double lat, lng; }
    static class Flt { int id; String title; List<Flt> sub = new ArrayList<>(); }
    static class Named { int id; String title; }
    static class User {
        int id, city; String email, password, first, last, photo, token, fb, location;
        List<Integer> favs = new ArrayList<>(); Map<String, String> devices = new HashMap<>();
        String name() { return first + " " + last; }
    }
    static class Place {
        int id, cls, city, chain, ppp, creator; String title, address, phone, description, picture;
        double lat, lng; List<String[]> hours = new ArrayList<>();
    }
    static class Offer { int id, place, category, days, max, perUser; String title, description; long from, to; }
    static class Event { int id, place, day; String title, ticket, time, description; long at; }
    static class Promo { int id, place, needed, minutes, startDays, days; String title, description; long from, to; }
    static class Card { int user, promo, points; long collectTo; }
    static class Review { int id, place, user, rating, daysAgo; String text; long at; List<Review> answers = new ArrayList<>(); }
    static class Photo { int id, place, user; String name, caption; long at; }
    static class Mark { int user, id, value; long at; Mark(int u, int i, int v) { user = u; id = i; value = v; at = now(); } }
    static class Data {
        List<City> cities; List<Flt> filters; List<Named> chains, categories; List<User> users; List<Place> places;
        List<Offer> offers; List<Event> events; List<Promo> promotions; List<Card> cards; List<Review> reviews; List<Photo> photos;
    }

    /** An answer with "status":"error". */
    static class Fail extends RuntimeException {
        final int code; final String title;
        Fail(int code, String title, String msg) { super(msg); this.code = code; this.title = title; }
    }

    static final long DAY = 86400000L;
    final StubServer srv;
    final Data d;
    final List<Mark> vouchers = new ArrayList<>(), checkins = new ArrayList<>(), rsvps = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    int seq = 1000;

    Store(StubServer srv) {
        this.srv = srv;
        d = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8), Data.class);
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        for (Event e : d.events) {
            String[] t = e.time.split(":");
            e.at = today + e.day * DAY + (Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1])) * 60000L;
        }
        for (Offer o : d.offers) { o.from = today - DAY; o.to = today + o.days * DAY - 1000; }
        for (Promo o : d.promotions) { o.from = today + o.startDays * DAY; o.to = today + o.days * DAY - 1000; }
        for (Review r : d.reviews) {
            r.at = now() - r.daysAgo * DAY;
            for (Review a : r.answers) a.at = r.at + 3600000;
        }
        for (Photo p : d.photos) { p.name = "img/" + p.name + ".png"; p.at = now() - DAY; }
        for (User u : d.users) u.photo = "img/" + u.photo + ".png";
        for (Place p : d.places) p.picture = "img/place_" + p.id + ".png";
    }

    static long now() { return System.currentTimeMillis(); }

    String url(String frag) { return frag == null ? null : srv.url() + frag; }

    static String fmt(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String sql(long t) { return fmt("yyyy-MM-dd HH:mm:ss", t); }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static String dist(double km) { return String.valueOf(Math.round(km * 100) / 100.0); }

    // ---- JSON helpers ----
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static JsonObject ok(Object... kv) {
        JsonObject r = o("status", "success");
        o(kv).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    // ---- parameters ----
    static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

    static int i(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(s(p, k)); } catch (NumberFormatException e) { return def; }
    }

    static double dbl(Map<String, String> p, String k, double def) {
        try { return Double.parseDouble(s(p, k)); } catch (NumberFormatException e) { return def; }
    }

    // ---- look-ups ----
    User userByToken(String t) {
        return d.users.stream().filter(u -> u.token != null && u.token.equals(t)).findFirst().orElse(null);
    }

    User user(Map<String, String> p) {
        User u = userByToken(s(p, "token"));
        if (u == null) throw new Fail(3, "Session expired", "Please log in again.");
        return u;
    }

    User byEmail(String e) { return d.users.stream().filter(u -> u.email.equalsIgnoreCase(e)).findFirst().orElse(null); }
    User userById(int id) { return d.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    Place place(int id) { return d.places.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    Offer offer(int id) { return d.offers.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    Event event(int id) { return d.events.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    Promo promo(int id) { return d.promotions.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    City city(int id) { return d.cities.stream().filter(x -> x.id == id).findFirst().orElse(null); }

    /** The place an identifier names: a place, or the place of an offer or event. */
    Place placeOf(int id) {
        Offer o = offer(id);
        Event e = event(id);
        Place pl = place(o != null ? o.place : e != null ? e.place : id);
        if (pl == null) throw new Fail(5, "Not found", "This place does not exist.");
        return pl;
    }

    Promo promoArg(Map<String, String> p) {
        Promo pr = promo(i(p, "promotion_id", -1));
        if (pr == null) throw new Fail(5, "Not found", "This reward card does not exist.");
        return pr;
    }

    /** Classifications as a flat list (top level and sub-filters), without the rewards filter. */
    List<Flt> classes() {
        List<Flt> all = new ArrayList<>();
        for (Flt f : d.filters) if (f.id != 30) { all.add(f); all.addAll(f.sub); }
        return all;
    }

    Flt cls(int id) { return classes().stream().filter(f -> f.id == id).findFirst().orElse(null); }

    int top(int cls) {
        for (Flt f : d.filters) if (f.id != 30 && (f.id == cls || f.sub.stream().anyMatch(s -> s.id == cls))) return f.id;
        return cls;
    }

    String icon(Place pl) { return "marker_" + top(pl.cls); }

    List<Review> reviews(Place pl) {
        return d.reviews.stream().filter(r -> r.place == pl.id).sorted(Comparator.comparingLong((Review r) -> -r.at))
                .collect(Collectors.toList());
    }

    String rating(Place pl) {
        List<Review> rs = reviews(pl);
        return rs.isEmpty() ? "0" : String.valueOf(Math.round(rs.stream().mapToInt(r -> r.rating).average().orElse(0) * 10) / 10.0);
    }

    boolean active(Offer o) { return now() >= o.from && now() <= o.to; }
    boolean active(Promo o) { return now() >= o.from && now() <= o.to; }
    Promo reward(Place pl) { return d.promotions.stream().filter(x -> x.place == pl.id && active(x)).findFirst().orElse(null); }
    boolean fav(User u, Place pl) { return u != null && u.favs.contains(pl.id); }
    String tok(User u) { return u == null ? "null" : u.token; }

    City nearestCity(double lat, double lng, double maxKm) {
        return d.cities.stream().filter(c -> km(lat, lng, c.lat, c.lng) <= maxKm)
                .min(Comparator.comparingDouble(c -> km(lat, lng, c.lat, c.lng))).orElse(null);
    }

    /** The city named in city_name_en, else the nearest to city_lat/city_long; a new one when both are new. */
    City cityFor(Map<String, String> p, boolean create) {
        String n = s(p, "city_name_en");
        City c = d.cities.stream().filter(x -> x.name.equalsIgnoreCase(n)).findFirst().orElse(null);
        double lat = dbl(p, "city_lat", Double.NaN), lng = dbl(p, "city_long", Double.NaN);
        if (c == null && !Double.isNaN(lat) && !Double.isNaN(lng)) c = nearestCity(lat, lng, 15);
        if (c == null && create && !n.isEmpty() && !Double.isNaN(lat)) {
            c = new City();
            c.id = ++seq; c.name = n; c.county = s(p, "county_name_en"); c.country = s(p, "country_name_en");
            c.lat = lat; c.lng = lng;
            d.cities.add(c);
        }
        return c;
    }

    // ---- output shapes ----
    JsonObject placeJson(Place pl, User u) {
        return o("identifier", pl.id, "title", pl.title, "ppp", String.valueOf(pl.ppp), "favourite", fav(u, pl) ? "1" : "0",
                "rating", rating(pl), "reviews", String.valueOf(reviews(pl).size()), "picture_url", url(pl.picture),
                "share_url", url("company/" + pl.id), "content_url", url("company/" + pl.id + "/" + tok(u)),
                "lat", pl.lat, "long", pl.lng);
    }

    JsonObject searchData(Place pl, User u, double lat, double lng) {
        Promo pr = reward(pl);
        List<Review> rs = reviews(pl);
        Review top = pl.ppp == 1 && !rs.isEmpty() ? rs.get(0) : null;
        User ru = top == null ? null : userById(top.user);
        return o("identifier", String.valueOf(pl.id), "type", 1, "title", pl.title, "address", pl.address,
                "place_type", cls(pl.cls) == null ? "" : cls(pl.cls).title, "icon", icon(pl), "rating", rating(pl),
                "reviews", String.valueOf(rs.size()), "distance", dist(km(lat, lng, pl.lat, pl.lng)),
                "ppp", String.valueOf(pl.ppp), "favourite", fav(u, pl) ? "1" : "0", "lat", pl.lat, "long", pl.lng,
                "content_url", url("company/" + pl.id + "/" + tok(u)), "share_url", url("company/" + pl.id),
                "picture_url", url(pl.picture), "reward_text", pr == null ? null : pr.title,
                "ppp_review_picture", ru == null ? null : url(ru.photo), "ppp_review_text", top == null ? null : top.text,
                "has_offers", d.offers.stream().anyMatch(x -> x.place == pl.id && active(x)));
    }

    JsonObject offerItem(Offer of, User u, double lat, double lng) {
        Place pl = place(of.place);
        return o("identifier", of.id, "title", of.title,
                "category", d.categories.stream().filter(c -> c.id == of.category).map(c -> c.title).findFirst().orElse(""),
                "availability", "Valid until " + fmt("dd/MM/yyyy", of.to),
                "vouchers", (int) vouchers.stream().filter(v -> v.value == of.id).count(),
                "distance", Math.round(km(lat, lng, pl.lat, pl.lng) * 100) / 100.0, "picture_url", url("img/offer_" + of.id + ".png"),
                "content_url", url("offer/" + of.id + "/" + tok(u)), "share_url", url("offer/" + of.id),
                "place", placeJson(pl, u), "places", arr(Stream.of(placeJson(pl, u))));
    }

    JsonObject voucherJson(Mark v, User u, double lat, double lng) {
        Offer of = offer(v.value);
        return o("identifier", String.valueOf(v.id), "content_url", url("voucher/" + v.id + "/" + tok(u)),
                "share_url", url("offer/" + of.id), "calendar_date", sql(of.to), "offer", offerItem(of, u, lat, lng));
    }

    Card card(User u, Promo pr, boolean create) {
        Card c = d.cards.stream().filter(x -> x.user == u.id && x.promo == pr.id).findFirst().orElse(null);
        if (c == null && create) {
            c = new Card();
            c.user = u.id; c.promo = pr.id;
            d.cards.add(c);
        }
        if (c != null && c.collectTo > 0 && now() >= c.collectTo) { c.points = 0; c.collectTo = 0; }
        return c;
    }

    // ---- API ----
    JsonObject call(String m, Map<String, String> p, Map<String, byte[]> files) {
        try {
            return Api.call(this, m, p, files);
        } catch (Fail f) {
            return o("status", "error", "title", f.title, "error", f.getMessage(), "error_code", f.code);
        }
    }

    JsonObject geocode(String latlng) {
        String[] ll = latlng == null ? new String[0] : latlng.split(",");
        double lat, lng;
        try { lat = Double.parseDouble(ll[0].trim()); lng = Double.parseDouble(ll[1].trim()); }
        catch (RuntimeException e) { return o("status", "INVALID_REQUEST", "results", new JsonArray()); }
        City c = nearestCity(lat, lng, 75);
        if (c == null) return o("status", "ZERO_RESULTS", "results", new JsonArray());
        Place near = d.places.stream().filter(x -> km(lat, lng, x.lat, x.lng) <= 1)
                .min(Comparator.comparingDouble(x -> km(lat, lng, x.lat, x.lng))).orElse(null);
        JsonArray comps = new JsonArray();
        String street = "";
        if (near != null) {
            String route = near.address.replaceAll("\\s+\\d+\\w*$", ""), no = near.address.substring(route.length()).trim();
            if (!no.isEmpty()) comps.add(comp(no, no, "street_number"));
            comps.add(comp(route, route, "route"));
            street = near.address + ", ";
        }
        comps.add(comp(c.name, c.name, "locality", "political"));
        comps.add(comp(c.county, c.county, "administrative_area_level_1", "political"));
        comps.add(comp(c.country, c.cc, "country", "political"));
        if (c.postal != null) comps.add(comp(c.postal, c.postal, "postal_code"));
        JsonObject r = o("formatted_address", street + c.name + ", " + c.country, "address_components", comps,
                "geometry", o("location", o("lat", lat, "lng", lng)), "types", arr(Stream.of(el("street_address"))));
        return o("status", "OK", "results", arr(Stream.of(r)));
    }

    static JsonObject comp(String l, String s, String... types) {
        return o("long_name", l, "short_name", s, "types", arr(Stream.of(types).map(Store::el)));
    }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    static Map<String, String> copy(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.remove("token");
        return m;
    }
}
