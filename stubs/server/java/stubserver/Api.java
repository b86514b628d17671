// Stand-in for the app's API server: one method per METHOD_NAME the app posts to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Store.*;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Store.*;

final class Api {
    private Api() {
    }

    static JsonObject call(Store st, String m, Map<String, String> p, Map<String, byte[]> files) {
        User v = st.userByToken(s(p, "token"));
        double lat = dbl(p, "lat", 0), lng = dbl(p, "long", 0);
        switch (m) {
            case "login": {
                User x = st.byEmail(s(p, "username"));
                if (x == null || !p.getOrDefault("password", "").equals(x.password))
                    throw new Fail(1, "Log in", "Wrong e-mail address or password.");
                if (x.token == null) x.token = Store.newToken();
                return ok("token", x.token);
            }
            case "register": return register(st, p);
            case "recover":
                if (st.byEmail(s(p, "username")) == null)
                    throw new Fail(4, "Password recovery", "No account uses this e-mail address.");
                return ok("title", "Password recovery");
            case "loginFb": {
                String at = s(p, "access_token");
                User x = at.isEmpty() ? null : st.d.users.stream().filter(w -> at.equals(w.fb)).findFirst().orElse(null);
                if (x == null) return ok("token", "");
                if (x.token == null) x.token = Store.newToken();
                return ok("token", x.token, "email", x.email, "first_name", x.first, "last_name", x.last, "location", location(st, x));
            }
            case "searchFilter":
                return ok("items", arr(st.d.filters.stream().map(f -> o("title", f.title, "identifier", f.id,
                        "icon", "marker_" + f.id, "cs_type", 0, "sub_items",
                        arr(f.sub.stream().map(x -> o("title", x.title, "identifier", x.id, "icon", "marker_" + f.id, "cs_type", 1)))))));
            case "getLocationAutocomplete": {
                String t = s(p, "term").toLowerCase();
                return ok("items", arr(st.d.cities.stream().filter(c -> c.name.toLowerCase().contains(t))
                        .sorted(Comparator.comparing((City c) -> !c.name.toLowerCase().startsWith(t)).thenComparing(c -> c.name))
                        .map(c -> o("identifier", c.id, "title", c.name))));
            }
            case "getClassificationsAutocomplete": {
                String t = s(p, "term").toLowerCase();
                return ok("items", arr(st.classes().stream().filter(f -> f.title.toLowerCase().contains(t))
                        .map(f -> o("identifier", f.id, "title", f.title))));
            }
            case "searchNear": return search(st, p, v, false);
            case "chains": return search(st, p, v, true);
            case "companyInfo": return ok("items", companyInfo(st, st.placeOf(i(p, "id", -1)), v, lat, lng));
            case "companyPromotions": {
                Place pl = st.placeOf(i(p, "company_id", -1));
                return ok("promotions", arr(st.d.promotions.stream().filter(x -> x.place == pl.id && st.active(x)).map(x -> o("id", x.id))));
            }
            case "companyoffers": {
                Place pl = st.placeOf(i(p, "identifier", -1));
                return ok("offers", arr(st.d.offers.stream().filter(x -> x.place == pl.id && st.active(x)).map(x -> o("title", x.title,
                        "description", x.description, "image", st.url("img/offer_" + x.id + ".png"), "active_to", sql(x.to),
                        "valid_from", sql(x.from), "valid_to", sql(x.to), "max_vouchers", String.valueOf(x.max),
                        "max_vouchers_per_user", String.valueOf(x.perUser), "can_be_claimed", v != null && claimError(st, x, v) == null))));
            }
            case "offerFilters": return offerFilters(st, p);
            case "offers": {
                String where = s(p, "place_id");
                int cat = i(p, "category_id", -1);
                return ok("offers", arr(offers(st, where).filter(x -> cat <= 0 || x.category == cat)
                        .map(x -> st.offerItem(x, v, lat, lng))
                        .sorted(Comparator.comparingDouble(j -> j.get("distance").getAsDouble()))));
            }
            case "news": {
                int f = i(p, "filter", 0);
                long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
                return ok("news", arr(st.d.events.stream().filter(e -> {
                    long day = Math.floorDiv(e.at - today, Store.DAY);
                    return f == 0 ? day == 0 : f == 1 ? day == 1 : day > 1;
                }).sorted(Comparator.comparingLong(e -> e.at)).map(e -> {
                    Place pl = st.place(e.place);
                    return o("identifier", e.id, "title", e.title, "details1", fmt("dd/MM/yyyy HH:mm", e.at),
                            "details2", dist(km(lat, lng, pl.lat, pl.lng)), "details3", pl.title,
                            "picture_url", st.url("img/event_" + e.id + ".png"), "big_picture_url", st.url("img/event_big_" + e.id + ".png"),
                            "content_url", st.url("event/" + e.id + "/" + st.tok(v)), "share_url", st.url("event/" + e.id),
                            "internal", String.valueOf(pl.ppp));
                })));
            }
            case "photos": {
                Place pl = st.placeOf(i(p, "identifier", -1));
                int off = Math.max(0, i(p, "offset", 0)), lim = i(p, "limit", 10);
                return ok("photos", arr(st.d.photos.stream().filter(x -> x.place == pl.id).skip(off).limit(Math.max(0, lim))
                        .map(x -> o("url", st.url(x.name), "caption", x.caption))));
            }
            default:
        }
        // Everything below acts for the signed-in user.
        User u = st.user(p);
        switch (m) {
            case "profile": {
                User x = s(p, "user_id").isEmpty() ? u : st.userById(i(p, "user_id", -1));
                if (x == null) throw new Fail(5, "Not found", "This user does not exist.");
                return profile(st, x);
            }
            case "updateUserInfo":
                if (files.containsKey("file")) u.photo = blob(st, files.get("file"));
                return ok();
            case "registerDevice": {
                User x = s(p, "user_token").isEmpty() ? u : st.userByToken(s(p, "user_token"));
                if (x == null) throw new Fail(3, "Session expired", "Please log in again.");
                x.devices.put(s(p, "device_uid"), s(p, "device_token"));
                return ok();
            }
            case "favorite": {
                Place pl = st.placeOf(i(p, "identifier", -1));
                boolean on = !u.favs.remove((Integer) pl.id);
                if (on) u.favs.add(pl.id);
                return ok("title", on ? "Saved" : "Removed");
            }
            case "favoriteList": {
                int off = Math.max(0, i(p, "offset", 0)), lim = Math.max(0, i(p, "limit", 10));
                return ok("items", arr(u.favs.stream().skip(off).limit(lim).map(st::place).map(pl -> o("identifier", String.valueOf(pl.id),
                        "title", pl.title, "rating", st.rating(pl), "reviews", String.valueOf(st.reviews(pl).size()),
                        "distance", dist(km(lat, lng, pl.lat, pl.lng)), "picture_url", st.url(pl.picture)))));
            }
            case "status": {
                int id = i(p, "identifier", -1);
                int r = i(p, "rsvp", -1);
                if (st.event(id) == null && st.offer(id) == null) throw new Fail(5, "Not found", "This event does not exist.");
                if (r < 0 || r > 1) throw new Fail(6, "Status", "Please answer going or not going.");
                st.rsvps.add(new Mark(u.id, id, r));
                return ok();
            }
            case "checkin": {
                int id = i(p, "identifier", -1);
                st.placeOf(id);
                st.checkins.add(new Mark(u.id, id, 0));
                return ok();
            }
            case "claimOffer": {
                Offer of = st.offer(i(p, "offer_id", -1));
                if (of == null) throw new Fail(5, "Not found", "This offer does not exist.");
                String e = claimError(st, of, u);
                if (e != null) throw new Fail(7, "Offer", e);
                Mark vc = new Mark(u.id, ++st.seq, of.id);
                st.vouchers.add(vc);
                return ok("voucher", st.voucherJson(vc, u, lat, lng));
            }
            case "myVouchers":
                return ok("vouchers", arr(st.vouchers.stream().filter(x -> x.user == u.id)
                        .sorted(Comparator.comparingLong((Mark x) -> -x.at)).map(x -> st.voucherJson(x, u, lat, lng))));
            case "review": {
                Place pl = st.placeOf(i(p, "identifier", -1));
                int r = i(p, "rating", 0);
                if (r < 1 || r > 5) throw new Fail(6, "Review", "Please give a rating from 1 to 5 stars.");
                Review rv = new Review();
                rv.id = ++st.seq; rv.place = pl.id; rv.user = u.id; rv.rating = r; rv.text = s(p, "review"); rv.at = now();
                st.d.reviews.add(rv);
                return ok();
            }
            case "upload": {
                if (!files.containsKey("file")) throw new Fail(6, "Photo", "No photo was received.");
                Photo ph = new Photo();
                ph.id = ++st.seq; ph.place = st.placeOf(i(p, "identifier", -1)).id; ph.user = u.id;
                ph.name = blob(st, files.get("file")); ph.at = now();
                st.d.photos.add(ph);
                return ok("identifier", ph.id);
            }
            case "validatephoto": {
                int id = i(p, "photoid", -1);
                Photo ph = st.d.photos.stream().filter(x -> x.id == id && x.user == u.id).findFirst().orElse(null);
                if (ph == null) throw new Fail(5, "Photo", "This photo does not exist.");
                ph.caption = s(p, "text");
                return ok();
            }
            case "addnewplace": return addPlace(st, p, u);
            case "reportInvalidData":
            case "report":
                st.placeOf(i(p, "identifier", -1));
                Map<String, String> r = Store.copy(p);
                r.put("method", m);
                r.put("user", String.valueOf(u.id));
                st.reports.add(r);
                return ok();
            case "userPromotions": {
                return ok("promotions", arr(st.d.cards.stream().filter(c -> c.user == u.id).map(c -> st.promo(c.promo)).map(pr -> {
                    Place pl = st.place(pr.place);
                    Store.Named ch = st.d.chains.stream().filter(x -> x.id == pl.chain).findFirst().orElse(null);
                    return o("id", pr.id, "title", pr.title, "place_name", pl.title, "place_icon", st.icon(pl),
                            "image_url", st.url("img/promo_" + pr.id + ".png"), "end_date", sql(pr.to),
                            "chain_id", pl.chain, "chain_title", ch == null ? null : ch.title, "lat", pl.lat, "lng", pl.lng);
                })));
            }
            case "promotionInfo": {
                Promo pr = st.promoArg(p);
                Store.Card c = st.card(u, pr, false);
                return ok("promotion", o("id", pr.id, "title", pr.title, "description", pr.description,
                        "image_url", st.url("img/promo_" + pr.id + ".png"), "points_collected", c == null ? 0 : c.points,
                        "points_needed", pr.needed, "start_date", sql(pr.from), "end_date", sql(pr.to),
                        "collect_to", c == null || c.collectTo == 0 ? null : sql(c.collectTo)));
            }
            case "qrCollect": {
                Promo pr = st.promoArg(p);
                if (!st.active(pr)) throw new Fail(7, "Reward card", "This reward card is not active.");
                Store.Card c = st.card(u, pr, true);
                if (c.collectTo > 0) throw new Fail(7, "Reward card", "Your reward is waiting to be collected.");
                if (c.points >= pr.needed) throw new Fail(7, "Reward card", "All points are collected: redeem your reward.");
                c.points++;
                return ok("message", c.points == pr.needed ? "You collected all " + pr.needed + " points for " + pr.title + ". Redeem your reward!"
                        : "Point collected for " + pr.title + ": " + c.points + " of " + pr.needed + ".");
            }
            case "qrRedeem": {
                Promo pr = st.promoArg(p);
                Store.Card c = st.card(u, pr, false);
                if (c == null || c.collectTo > 0 || c.points < pr.needed)
                    throw new Fail(7, "Reward card", "Collect all points before you redeem the reward.");
                c.collectTo = now() + pr.minutes * 60000L;
                return ok();
            }
            default:
                throw new Fail(404, "Unknown method", "No such method: " + m);
        }
    }

    static String location(Store st, User x) {
        City c = st.city(x.city);
        return x.location != null && !x.location.isEmpty() ? x.location : c == null ? "" : c.name + ", " + c.country;
    }

    static String blob(Store st, byte[] b) {
        String k = "b" + (++st.seq);
        st.blobs.put(k, b);
        return "blob/" + k;
    }

    static JsonObject register(Store st, Map<String, String> p) {
        String email = s(p, "username"), pw = p.getOrDefault("password", ""), fb = s(p, "access_token");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || s(p, "firstname").isEmpty() && fb.isEmpty())
            throw new Fail(2, "Sign up", "Please give a valid e-mail address and your first name.");
        if (st.byEmail(email) != null) throw new Fail(2, "Sign up", "This e-mail address is already registered.");
        if (pw.isEmpty() && fb.isEmpty()) throw new Fail(2, "Sign up", "Please choose a password.");
        if ("0".equals(s(p, "accept"))) throw new Fail(2, "Sign up", "Please accept the terms of use.");
        User x = new User();
        x.id = ++st.seq; x.email = email; x.password = pw.isEmpty() ? null : pw; x.fb = fb.isEmpty() ? null : fb;
        x.first = s(p, "firstname"); x.last = s(p, "lastname"); x.location = s(p, "location");
        City c = st.cityFor(p, false);
        x.city = c == null ? 0 : c.id;
        x.token = Store.newToken();
        st.d.users.add(x);
        return ok("token", x.token);
    }

    static JsonObject search(Store st, Map<String, String> p, User u, boolean chain) {
        double lat = dbl(p, "search_lat", dbl(p, "lat", 0)), lng = dbl(p, "search_long", dbl(p, "long", 0));
        String kw = s(p, "keyword").toLowerCase();
        int where = i(p, "where", -1), cs = i(p, "cs", 0), sub = i(p, "sub_cs", 0), chainId = i(p, "chain_id", -1);
        int from = Math.max(0, i(p, "start_index", 0)), to = i(p, "end_index", from + 50);
        Stream<Place> s = st.d.places.stream();
        if (chain) s = s.filter(pl -> pl.chain == chainId);
        else {
            s = s.filter(pl -> kw.isEmpty() || pl.title.toLowerCase().contains(kw) || pl.address.toLowerCase().contains(kw))
                    .filter(pl -> where > 0 ? pl.city == where : km(lat, lng, pl.lat, pl.lng) <= 100)
                    .filter(pl -> cs == 30 ? st.reward(pl) != null : cs <= 0 || cs == 999 || in(st, pl, cs))
                    .filter(pl -> sub <= 0 || in(st, pl, sub));
        }
        return ok("items", arr(s.sorted(Comparator.comparingDouble(pl -> km(lat, lng, pl.lat, pl.lng)))
                .skip(from).limit(Math.max(0, to - from)).map(pl -> st.searchData(pl, u, lat, lng))));
    }

    static boolean in(Store st, Place pl, int cls) { return pl.cls == cls || st.top(pl.cls) == cls; }

    static JsonObject companyInfo(Store st, Place pl, User u, double lat, double lng) {
        Promo pr = st.reward(pl);
        User cr = st.userById(pl.creator);
        Store.Named ch = st.d.chains.stream().filter(c -> c.id == pl.chain).findFirst().orElse(null);
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        Flt cls = st.cls(pl.cls);
        return o("main_company_details", o("title", pl.title, "lat", String.valueOf(pl.lat), "long", String.valueOf(pl.lng),
                        "ppp", pl.ppp, "phone", pl.phone, "address", pl.address, "reviews", st.reviews(pl).size(),
                        "favourite", st.fav(u, pl) ? 1 : 0, "distance", dist(km(lat, lng, pl.lat, pl.lng)), "rating", st.rating(pl),
                        "share_url", st.url("company/" + pl.id), "picture_url", st.url(pl.picture),
                        "place_type", cls == null ? "" : cls.title),
                "reward_text", pr == null ? null : pr.title, "phone", pl.phone, "description", pl.description,
                "image_url", st.url(pl.picture), "map_url", st.url("img/map_" + pl.id + ".png"),
                "events", arr(st.d.events.stream().filter(e -> e.place == pl.id && e.at >= today).sorted(Comparator.comparingLong(e -> e.at))
                        .map(e -> o("id", e.id, "title", e.title, "ticket", e.ticket, "creation_date", fmt("dd/MM/yyyy HH:mm", e.at),
                                "distance", dist(km(lat, lng, pl.lat, pl.lng)), "image_url", st.url("img/event_" + e.id + ".png"),
                                "creator_first_name", pl.title, "content_url", st.url("event/" + e.id + "/" + st.tok(u)),
                                "share_url", st.url("event/" + e.id)))),
                "offers", arr(st.d.offers.stream().filter(x -> x.place == pl.id && st.active(x)).map(x -> st.offerItem(x, u, lat, lng))),
                "reviews", arr(st.reviews(pl).stream().map(r -> review(st, r, true))),
                "company_details", arr(pl.hours.stream().map(h -> o("day", h[0], "time", h[1]))),
                "created_by", cr == null ? null : o("user_name", cr.name(), "image_url", st.url(cr.photo)),
                "chain_id", pl.chain, "chain_title", ch == null ? null : ch.title);
    }

    static JsonObject review(Store st, Review r, boolean top) {
        User w = st.userById(r.user);
        JsonObject o = o("user_id", r.user, "user_name", w == null ? "" : w.name(), "image_url", w == null ? null : st.url(w.photo),
                "date", fmt("dd/MM/yyyy", r.at), "content", r.text);
        if (top) {
            o.addProperty("stars", r.rating);
            o.add("answers", arr(r.answers.stream().map(a -> review(st, a, false))));
        }
        return o;
    }

    static String claimError(Store st, Offer of, User u) {
        if (!st.active(of)) return "This offer has ended.";
        if (of.max > 0 && st.vouchers.stream().filter(v -> v.value == of.id).count() >= of.max) return "No vouchers are left for this offer.";
        if (of.perUser > 0 && st.vouchers.stream().filter(v -> v.value == of.id && v.user == u.id).count() >= of.perUser)
            return "You already claimed this offer.";
        return null;
    }

    /** Active offers in a city (numeric id), a country (country code) or everywhere ("-1" or empty). */
    static Stream<Offer> offers(Store st, String where) {
        return st.d.offers.stream().filter(st::active).filter(x -> {
            City c = st.city(st.place(x.place).city);
            return where.isEmpty() || where.equals("-1") || c != null && (where.equals(String.valueOf(c.id)) || where.equalsIgnoreCase(c.cc));
        });
    }

    static JsonObject offerFilters(Store st, Map<String, String> p) {
        String where = s(p, "place_id");
        JsonArray cities = new JsonArray();
        List<String> countries = new ArrayList<>();
        for (City c : st.d.cities) if (c.cc != null && !countries.contains(c.cc)) countries.add(c.cc);
        for (String cc : countries) {
            long n = offers(st, cc).count();
            if (n == 0) continue;
            City any = st.d.cities.stream().filter(c -> cc.equals(c.cc)).findFirst().get();
            cities.add(o("identifier", cc, "title", any.country, "group", 1, "count", n, "selected", false));
            for (City c : st.d.cities) {
                long k = cc.equals(c.cc) ? offers(st, String.valueOf(c.id)).count() : 0;
                if (k > 0) cities.add(o("identifier", String.valueOf(c.id), "title", c.name, "group", 0, "count", k, "selected", false));
            }
        }
        List<Offer> in = offers(st, where).collect(Collectors.toList());
        return ok("cities", cities, "categories", arr(st.d.categories.stream().map(c -> o("identifier", c.id, "title", c.title,
                "count", in.stream().filter(x -> x.category == c.id).count(), "selected", false))));
    }

    static JsonObject profile(Store st, User x) {
        List<Object[]> a = new ArrayList<>();
        for (Review r : st.d.reviews) if (r.user == x.id) a.add(new Object[]{r.at, "Reviewed " + st.place(r.place).title, st.place(r.place).picture});
        for (Photo ph : st.d.photos) if (ph.user == x.id) a.add(new Object[]{ph.at, "Added a photo of " + st.place(ph.place).title, ph.name});
        for (Mark c : st.checkins) if (c.user == x.id) a.add(new Object[]{c.at, "Checked in at " + st.placeOf(c.id).title, st.placeOf(c.id).picture});
        long places = st.d.places.stream().filter(pl -> pl.creator == x.id).count();
        long reviews = st.d.reviews.stream().filter(r -> r.user == x.id).count(), photos = st.d.photos.stream().filter(ph -> ph.user == x.id).count();
        a.sort(Comparator.comparingLong(v -> -(Long) v[0]));
        List<JsonObject> badges = new ArrayList<>();
        if (reviews > 0) badges.add(o("title", "Critic", "picture_url", st.url("img/badge_critic.png")));
        if (photos > 0) badges.add(o("title", "Photographer", "picture_url", st.url("img/badge_photographer.png")));
        if (places > 0) badges.add(o("title", "Explorer", "picture_url", st.url("img/badge_explorer.png")));
        return ok("user_photo_url", st.url(x.photo), "username", x.name(), "user_location", location(st, x),
                "user_reviews", String.valueOf(reviews), "user_photos", String.valueOf(photos), "user_places_count", places,
                "actions", arr(a.stream().map(v -> o("title", v[1], "picture_url", st.url((String) v[2]),
                        "date_time", fmt("yyyy-MM-dd'T'HH:mm:ss", (Long) v[0])))),
                "badges", arr(badges.stream()));
    }

    static JsonObject addPlace(Store st, Map<String, String> p, User u) {
        String title = s(p, "title");
        int cls = i(p, "classification_id", -1);
        double lat = dbl(p, "place_lat", Double.NaN), lng = dbl(p, "place_long", Double.NaN);
        if (title.isEmpty()) throw new Fail(6, "Add place", "Please give the place a name.");
        if (st.cls(cls) == null) throw new Fail(6, "Add place", "Please choose a type of place.");
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail(6, "Add place", "Please put the place on the map.");
        City c = st.cityFor(p, true);
        if (c == null) c = st.nearestCity(lat, lng, 30);
        Place pl = new Place();
        pl.id = ++st.seq; pl.title = title; pl.cls = cls; pl.lat = lat; pl.lng = lng; pl.creator = u.id;
        pl.address = (s(p, "address") + " " + s(p, "street_number")).trim();
        pl.phone = s(p, "phone").isEmpty() ? null : s(p, "phone");
        pl.city = c == null ? 0 : c.id;
        pl.picture = "img/place_" + pl.id + ".png";
        st.d.places.add(pl);
        return ok("place", st.placeJson(pl, u), "indentifier", String.valueOf(pl.id));
    }
}
