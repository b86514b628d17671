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
    static class City {
        int id;
        String name;
        String county;
        String country;
        String countryCode;
        String postalCode;
        double latitude;
        double longitude;
    }

    static class Filter {
        int id;
        String title;
        List<Filter> subFilters = new ArrayList<>();
    }

    static class Named {
        int id;
        String title;
    }

    static class User {
        int id;
        int city;
        String email;
        String password;
        String firstName;
        String lastName;
        String photo;
        String token;
        String facebookToken;
        String location;
        List<Integer> favourites = new ArrayList<>();
        Map<String, String> devices = new HashMap<>();

        String name() {
            return firstName + " " + lastName;
        }
    }

    static class Place {
        int id;
        int classification;
        int city;
        int chain;
        int premium;
        int creator;
        String title;
        String address;
        String phone;
        String description;
        String picture;
        double latitude;
        double longitude;
        List<String[]> hours = new ArrayList<>();
    }

    static class Offer {
        int id;
        int place;
        int category;
        int days;
        int maxVouchers;
        int maxVouchersPerUser;
        String title;
        String description;
        long from;
        long to;
    }

    static class Event {
        int id;
        int place;
        int day;
        String title;
        String ticket;
        String time;
        String description;
        long timestamp;
    }

    static class Promotion {
        int id;
        int place;
        int needed;
        int minutes;
        int startDays;
        int days;
        String title;
        String description;
        long from;
        long to;
    }

    static class Card {
        int user;
        int promotion;
        int points;
        long collectTo;
    }

    static class Review {
        int id;
        int place;
        int user;
        int rating;
        int daysAgo;
        String text;
        long timestamp;
        List<Review> answers = new ArrayList<>();
    }

    static class Photo {
        int id;
        int place;
        int user;
        String name;
        String caption;
        long timestamp;
    }

    static class Mark {
        int user;
        int id;
        int value;
        long timestamp;

        Mark(int user, int id, int value) {
            this.user = user;
            this.id = id;
            this.value = value;
            timestamp = now();
        }
    }

    static class Data {
        List<City> cities;
        List<Filter> filters;
        List<Named> chains;
        List<Named> categories;
        List<User> users;
        List<Place> places;
        List<Offer> offers;
        List<Event> events;
        List<Promotion> promotions;
        List<Card> cards;
        List<Review> reviews;
        List<Photo> photos;
    }

    /** An answer with "status":"error". */
    static class Fail extends RuntimeException {
        final int code;
        final String title;

        Fail(int code, String title, String message) {
            super(message);
            this.code = code;
            this.title = title;
        }
    }

    static final long DAY = 86400000L;
    final StubServer server;
    // The seeded data; the app tests read data.users by this name.
    final Data data;
    final List<Mark> vouchers = new ArrayList<>();
    final List<Mark> checkins = new ArrayList<>();
    final List<Mark> rsvps = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    int lastId = 1000;

    Store(StubServer server) {
        this.server = server;
        data = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8), Data.class);
        long today = startOfToday();
        for (Event event : data.events) {
            String[] time = event.time.split(":");
            event.timestamp = today + event.day * DAY
                    + (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) * 60000L;
        }
        for (Offer offer : data.offers) {
            offer.from = today - DAY;
            offer.to = today + offer.days * DAY - 1000;
        }
        for (Promotion promotion : data.promotions) {
            promotion.from = today + promotion.startDays * DAY;
            promotion.to = today + promotion.days * DAY - 1000;
        }
        for (Review review : data.reviews) {
            review.timestamp = now() - review.daysAgo * DAY;
            for (Review answer : review.answers) {
                answer.timestamp = review.timestamp + 3600000;
            }
        }
        for (Photo photo : data.photos) {
            photo.name = "img/" + photo.name + ".png";
            photo.timestamp = now() - DAY;
        }
        for (User user : data.users) {
            user.photo = "img/" + user.photo + ".png";
        }
        for (Place place : data.places) {
            place.picture = "img/place_" + place.id + ".png";
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Midnight (UTC) at the start of today, in milliseconds. */
    static long startOfToday() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    String url(String path) {
        return path == null ? null : server.url() + path;
    }

    static String format(String pattern, long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(time));
    }

    static String sqlDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double haversine = Math.pow(Math.sin(Math.toRadians(latitude2 - latitude1) / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.pow(Math.sin(Math.toRadians(longitude2 - longitude1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(haversine));
    }

    static String formatDistance(double distanceKm) {
        return String.valueOf(Math.round(distanceKm * 100) / 100.0);
    }

    // ---- JSON helpers ----
    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], element(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    static JsonArray array(Stream<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    static JsonObject success(Object... keysAndValues) {
        JsonObject answer = object("status", "success");
        object(keysAndValues).entrySet().forEach(entry -> answer.add(entry.getKey(), entry.getValue()));
        return answer;
    }

    // ---- parameters ----
    static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    static int intParam(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(param(params, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double doubleParam(Map<String, String> params, String key, double fallback) {
        try {
            return Double.parseDouble(param(params, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- look-ups ----
    User userByToken(String token) {
        return data.users.stream().filter(user -> user.token != null && user.token.equals(token)).findFirst().orElse(null);
    }

    User signedInUser(Map<String, String> params) {
        User user = userByToken(param(params, "token"));
        if (user == null) {
            throw new Fail(3, "Session expired", "Please log in again.");
        }
        return user;
    }

    User userByEmail(String email) {
        return data.users.stream().filter(user -> user.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    User userById(int id) {
        return data.users.stream().filter(user -> user.id == id).findFirst().orElse(null);
    }

    Place place(int id) {
        return data.places.stream().filter(place -> place.id == id).findFirst().orElse(null);
    }

    Offer offer(int id) {
        return data.offers.stream().filter(offer -> offer.id == id).findFirst().orElse(null);
    }

    Event event(int id) {
        return data.events.stream().filter(event -> event.id == id).findFirst().orElse(null);
    }

    Promotion promotion(int id) {
        return data.promotions.stream().filter(promotion -> promotion.id == id).findFirst().orElse(null);
    }

    City city(int id) {
        return data.cities.stream().filter(city -> city.id == id).findFirst().orElse(null);
    }

    /** The chain of a place, or null. */
    Named chain(Place place) {
        return data.chains.stream().filter(chain -> chain.id == place.chain).findFirst().orElse(null);
    }

    /** The place an identifier names: a place, or the place of an offer or event. */
    Place placeOf(int id) {
        Offer offer = offer(id);
        Event event = event(id);
        Place place = place(offer != null ? offer.place : event != null ? event.place : id);
        if (place == null) {
            throw new Fail(5, "Not found", "This place does not exist.");
        }
        return place;
    }

    Promotion promotionParam(Map<String, String> params) {
        Promotion promotion = promotion(intParam(params, "promotion_id", -1));
        if (promotion == null) {
            throw new Fail(5, "Not found", "This reward card does not exist.");
        }
        return promotion;
    }

    /** Classifications as a flat list (top level and sub-filters), without the rewards filter. */
    List<Filter> classifications() {
        List<Filter> all = new ArrayList<>();
        for (Filter filter : data.filters) {
            if (filter.id != 30) {
                all.add(filter);
                all.addAll(filter.subFilters);
            }
        }
        return all;
    }

    Filter classification(int id) {
        return classifications().stream().filter(filter -> filter.id == id).findFirst().orElse(null);
    }

    /** The top-level classification a classification belongs to. */
    int topClassification(int classification) {
        for (Filter filter : data.filters) {
            if (filter.id != 30 && (filter.id == classification
                    || filter.subFilters.stream().anyMatch(subFilter -> subFilter.id == classification))) {
                return filter.id;
            }
        }
        return classification;
    }

    String icon(Place place) {
        return "marker_" + topClassification(place.classification);
    }

    List<Review> reviews(Place place) {
        return data.reviews.stream().filter(review -> review.place == place.id)
                .sorted(Comparator.comparingLong((Review review) -> -review.timestamp)).collect(Collectors.toList());
    }

    String rating(Place place) {
        List<Review> reviews = reviews(place);
        return reviews.isEmpty() ? "0" : String.valueOf(
                Math.round(reviews.stream().mapToInt(review -> review.rating).average().orElse(0) * 10) / 10.0);
    }

    boolean active(Offer offer) {
        return now() >= offer.from && now() <= offer.to;
    }

    boolean active(Promotion promotion) {
        return now() >= promotion.from && now() <= promotion.to;
    }

    Promotion reward(Place place) {
        return data.promotions.stream().filter(promotion -> promotion.place == place.id && active(promotion))
                .findFirst().orElse(null);
    }

    boolean isFavourite(User user, Place place) {
        return user != null && user.favourites.contains(place.id);
    }

    /** The token for page addresses: "null" without a user. */
    String tokenOf(User user) {
        return user == null ? "null" : user.token;
    }

    City nearestCity(double latitude, double longitude, double maxKm) {
        return data.cities.stream()
                .filter(city -> distanceKm(latitude, longitude, city.latitude, city.longitude) <= maxKm)
                .min(Comparator.comparingDouble(city -> distanceKm(latitude, longitude, city.latitude, city.longitude)))
                .orElse(null);
    }

    /** The city named in city_name_en, else the nearest to city_lat/city_long; a new one when both are new. */
    City cityFor(Map<String, String> params, boolean create) {
        String name = param(params, "city_name_en");
        City city = data.cities.stream().filter(candidate -> candidate.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        double latitude = doubleParam(params, "city_lat", Double.NaN);
        double longitude = doubleParam(params, "city_long", Double.NaN);
        if (city == null && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            city = nearestCity(latitude, longitude, 15);
        }
        if (city == null && create && !name.isEmpty() && !Double.isNaN(latitude)) {
            city = new City();
            city.id = ++lastId;
            city.name = name;
            city.county = param(params, "county_name_en");
            city.country = param(params, "country_name_en");
            city.latitude = latitude;
            city.longitude = longitude;
            data.cities.add(city);
        }
        return city;
    }

    // ---- output shapes ----
    JsonObject placeJson(Place place, User user) {
        return object("identifier", place.id, "title", place.title, "ppp", String.valueOf(place.premium),
                "favourite", isFavourite(user, place) ? "1" : "0", "rating", rating(place),
                "reviews", String.valueOf(reviews(place).size()), "picture_url", url(place.picture),
                "share_url", url("company/" + place.id), "content_url", url("company/" + place.id + "/" + tokenOf(user)),
                "lat", place.latitude, "long", place.longitude);
    }

    JsonObject searchData(Place place, User user, double latitude, double longitude) {
        Promotion reward = reward(place);
        List<Review> reviews = reviews(place);
        Review topReview = place.premium == 1 && !reviews.isEmpty() ? reviews.get(0) : null;
        User reviewer = topReview == null ? null : userById(topReview.user);
        Filter classification = classification(place.classification);
        return object("identifier", String.valueOf(place.id), "type", 1, "title", place.title, "address", place.address,
                "place_type", classification == null ? "" : classification.title, "icon", icon(place),
                "rating", rating(place), "reviews", String.valueOf(reviews.size()),
                "distance", formatDistance(distanceKm(latitude, longitude, place.latitude, place.longitude)),
                "ppp", String.valueOf(place.premium), "favourite", isFavourite(user, place) ? "1" : "0",
                "lat", place.latitude, "long", place.longitude,
                "content_url", url("company/" + place.id + "/" + tokenOf(user)), "share_url", url("company/" + place.id),
                "picture_url", url(place.picture), "reward_text", reward == null ? null : reward.title,
                "ppp_review_picture", reviewer == null ? null : url(reviewer.photo),
                "ppp_review_text", topReview == null ? null : topReview.text,
                "has_offers", data.offers.stream().anyMatch(offer -> offer.place == place.id && active(offer)));
    }

    JsonObject offerItem(Offer offer, User user, double latitude, double longitude) {
        Place place = place(offer.place);
        return object("identifier", offer.id, "title", offer.title,
                "category", data.categories.stream().filter(category -> category.id == offer.category)
                        .map(category -> category.title).findFirst().orElse(""),
                "availability", "Valid until " + format("dd/MM/yyyy", offer.to),
                "vouchers", (int) vouchers.stream().filter(voucher -> voucher.value == offer.id).count(),
                "distance", Math.round(distanceKm(latitude, longitude, place.latitude, place.longitude) * 100) / 100.0,
                "picture_url", url("img/offer_" + offer.id + ".png"),
                "content_url", url("offer/" + offer.id + "/" + tokenOf(user)), "share_url", url("offer/" + offer.id),
                "place", placeJson(place, user), "places", array(Stream.of(placeJson(place, user))));
    }

    JsonObject voucherJson(Mark voucher, User user, double latitude, double longitude) {
        Offer offer = offer(voucher.value);
        return object("identifier", String.valueOf(voucher.id),
                "content_url", url("voucher/" + voucher.id + "/" + tokenOf(user)), "share_url", url("offer/" + offer.id),
                "calendar_date", sqlDate(offer.to), "offer", offerItem(offer, user, latitude, longitude));
    }

    Card card(User user, Promotion promotion, boolean create) {
        Card card = data.cards.stream().filter(candidate -> candidate.user == user.id && candidate.promotion == promotion.id)
                .findFirst().orElse(null);
        if (card == null && create) {
            card = new Card();
            card.user = user.id;
            card.promotion = promotion.id;
            data.cards.add(card);
        }
        if (card != null && card.collectTo > 0 && now() >= card.collectTo) {
            card.points = 0;
            card.collectTo = 0;
        }
        return card;
    }

    // ---- API ----
    JsonObject call(String method, Map<String, String> params, Map<String, byte[]> files) {
        try {
            return Api.call(this, method, params, files);
        } catch (Fail fail) {
            return object("status", "error", "title", fail.title, "error", fail.getMessage(), "error_code", fail.code);
        }
    }

    JsonObject geocode(String coordinates) {
        String[] parts = coordinates == null ? new String[0] : coordinates.split(",");
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return object("status", "INVALID_REQUEST", "results", new JsonArray());
        }
        // When no seeded city lies within 75 km, this stub answers ZERO_RESULTS, unlike Google's
        // reverse geocoder, which gives addresses for most points on land without any fixed city
        // list.
        City city = nearestCity(latitude, longitude, 75);
        if (city == null) {
            return object("status", "ZERO_RESULTS", "results", new JsonArray());
        }
        Place near = data.places.stream()
                .filter(place -> distanceKm(latitude, longitude, place.latitude, place.longitude) <= 1)
                .min(Comparator.comparingDouble(place -> distanceKm(latitude, longitude, place.latitude, place.longitude)))
                .orElse(null);
        JsonArray components = new JsonArray();
        String street = "";
        if (near != null) {
            String route = near.address.replaceAll("\\s+\\d+\\w*$", "");
            String number = near.address.substring(route.length()).trim();
            if (!number.isEmpty()) {
                components.add(addressComponent(number, number, "street_number"));
            }
            components.add(addressComponent(route, route, "route"));
            street = near.address + ", ";
        }
        components.add(addressComponent(city.name, city.name, "locality", "political"));
        components.add(addressComponent(city.county, city.county, "administrative_area_level_1", "political"));
        components.add(addressComponent(city.country, city.countryCode, "country", "political"));
        if (city.postalCode != null) {
            components.add(addressComponent(city.postalCode, city.postalCode, "postal_code"));
        }
        // The stub always builds exactly one result, typed street_address even when no place was
        // within 1 km and the result holds no street, and with no place_id; Google's service
        // usually returns several results of different types (street address, locality, country
        // and so on), each with a place_id.
        JsonObject result = object("formatted_address", street + city.name + ", " + city.country,
                "address_components", components,
                "geometry", object("location", object("lat", latitude, "lng", longitude)),
                "types", array(Stream.of(element("street_address"))));
        return object("status", "OK", "results", array(Stream.of(result)));
    }

    static JsonObject addressComponent(String longName, String shortName, String... types) {
        return object("long_name", longName, "short_name", shortName, "types", array(Stream.of(types).map(Store::element)));
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Map<String, String> copy(Map<String, String> params) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.remove("token");
        return copy;
    }
}
