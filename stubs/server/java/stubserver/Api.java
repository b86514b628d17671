// Stand-in for the app's API server: one method per METHOD_NAME the app posts to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Store.*;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Store.*;

final class Api {
    private Api() {
    }

    static JsonObject call(Store store, String method, Map<String, String> params, Map<String, byte[]> files) {
        User viewer = store.userByToken(param(params, "token"));
        double latitude = doubleParam(params, "lat", 0);
        double longitude = doubleParam(params, "long", 0);
        switch (method) {
            case "login": {
                User account = store.userByEmail(param(params, "username"));
                if (account == null || !params.getOrDefault("password", "").equals(account.password)) {
                    throw new Fail(1, "Log in", "Wrong e-mail address or password.");
                }
                if (account.token == null) {
                    account.token = Store.newToken();
                }
                return success("token", account.token);
            }
            case "register":
                return register(store, params);
            case "recover":
                if (store.userByEmail(param(params, "username")) == null) {
                    throw new Fail(4, "Password recovery", "No account uses this e-mail address.");
                }
                return success("title", "Password recovery");
            case "loginFb": {
                String accessToken = param(params, "access_token");
                User account = accessToken.isEmpty() ? null : store.data.users.stream()
                        .filter(candidate -> accessToken.equals(candidate.facebookToken)).findFirst().orElse(null);
                if (account == null) {
                    return success("token", "");
                }
                if (account.token == null) {
                    account.token = Store.newToken();
                }
                return success("token", account.token, "email", account.email, "first_name", account.firstName,
                        "last_name", account.lastName, "location", location(store, account));
            }
            case "searchFilter":
                return success("items", array(store.data.filters.stream().map(filter -> object("title", filter.title,
                        "identifier", filter.id, "icon", "marker_" + filter.id, "cs_type", 0, "sub_items",
                        array(filter.subFilters.stream().map(subFilter -> object("title", subFilter.title,
                                "identifier", subFilter.id, "icon", "marker_" + filter.id, "cs_type", 1)))))));
            case "getLocationAutocomplete": {
                String term = param(params, "term").toLowerCase();
                return success("items", array(store.data.cities.stream()
                        .filter(city -> city.name.toLowerCase().contains(term))
                        .sorted(Comparator.comparing((City city) -> !city.name.toLowerCase().startsWith(term))
                                .thenComparing(city -> city.name))
                        .map(city -> object("identifier", city.id, "title", city.name))));
            }
            case "getClassificationsAutocomplete": {
                String term = param(params, "term").toLowerCase();
                return success("items", array(store.classifications().stream()
                        .filter(filter -> filter.title.toLowerCase().contains(term))
                        .map(filter -> object("identifier", filter.id, "title", filter.title))));
            }
            case "searchNear":
                return search(store, params, viewer, false);
            case "chains":
                return search(store, params, viewer, true);
            case "companyInfo":
                return success("items", companyInfo(store, store.placeOf(intParam(params, "id", -1)), viewer,
                        latitude, longitude));
            case "companyPromotions": {
                Place place = store.placeOf(intParam(params, "company_id", -1));
                return success("promotions", array(store.data.promotions.stream()
                        .filter(promotion -> promotion.place == place.id && store.active(promotion))
                        .map(promotion -> object("id", promotion.id))));
            }
            case "companyoffers": {
                Place place = store.placeOf(intParam(params, "identifier", -1));
                return success("offers", array(store.data.offers.stream()
                        .filter(offer -> offer.place == place.id && store.active(offer))
                        .map(offer -> object("title", offer.title, "description", offer.description,
                                "image", store.url("img/offer_" + offer.id + ".png"), "active_to", sqlDate(offer.to),
                                "valid_from", sqlDate(offer.from), "valid_to", sqlDate(offer.to),
                                "max_vouchers", String.valueOf(offer.maxVouchers),
                                "max_vouchers_per_user", String.valueOf(offer.maxVouchersPerUser),
                                "can_be_claimed", viewer != null && claimError(store, offer, viewer) == null))));
            }
            case "offerFilters":
                return offerFilters(store, params);
            case "offers": {
                String where = param(params, "place_id");
                int category = intParam(params, "category_id", -1);
                return success("offers", array(offers(store, where)
                        .filter(offer -> category <= 0 || offer.category == category)
                        .map(offer -> store.offerItem(offer, viewer, latitude, longitude))
                        .sorted(Comparator.comparingDouble(item -> item.get("distance").getAsDouble()))));
            }
            case "news": {
                int filter = intParam(params, "filter", 0);
                long today = Store.startOfToday();
                return success("news", array(store.data.events.stream().filter(event -> {
                    long day = Math.floorDiv(event.timestamp - today, Store.DAY);
                    return filter == 0 ? day == 0 : filter == 1 ? day == 1 : day > 1;
                }).sorted(Comparator.comparingLong(event -> event.timestamp)).map(event -> {
                    Place place = store.place(event.place);
                    return object("identifier", event.id, "title", event.title,
                            "details1", format("dd/MM/yyyy HH:mm", event.timestamp),
                            "details2", formatDistance(distanceKm(latitude, longitude, place.latitude, place.longitude)),
                            "details3", place.title, "picture_url", store.url("img/event_" + event.id + ".png"),
                            "big_picture_url", store.url("img/event_big_" + event.id + ".png"),
                            "content_url", store.url("event/" + event.id + "/" + store.tokenOf(viewer)),
                            "share_url", store.url("event/" + event.id), "internal", String.valueOf(place.premium));
                })));
            }
            case "photos": {
                Place place = store.placeOf(intParam(params, "identifier", -1));
                int offset = Math.max(0, intParam(params, "offset", 0));
                int limit = intParam(params, "limit", 10);
                return success("photos", array(store.data.photos.stream().filter(photo -> photo.place == place.id)
                        .skip(offset).limit(Math.max(0, limit))
                        .map(photo -> object("url", store.url(photo.name), "caption", photo.caption))));
            }
            default:
        }
        // Everything below acts for the signed-in user.
        User user = store.signedInUser(params);
        switch (method) {
            case "profile": {
                User shown = param(params, "user_id").isEmpty() ? user : store.userById(intParam(params, "user_id", -1));
                if (shown == null) {
                    throw new Fail(5, "Not found", "This user does not exist.");
                }
                return profile(store, shown);
            }
            case "updateUserInfo":
                if (files.containsKey("file")) {
                    user.photo = blob(store, files.get("file"));
                }
                return success();
            case "registerDevice": {
                User owner = param(params, "user_token").isEmpty() ? user
                        : store.userByToken(param(params, "user_token"));
                if (owner == null) {
                    throw new Fail(3, "Session expired", "Please log in again.");
                }
                owner.devices.put(param(params, "device_uid"), param(params, "device_token"));
                return success();
            }
            case "favorite": {
                Place place = store.placeOf(intParam(params, "identifier", -1));
                boolean saved = !user.favourites.remove((Integer) place.id);
                if (saved) {
                    user.favourites.add(place.id);
                }
                return success("title", saved ? "Saved" : "Removed");
            }
            case "favoriteList": {
                int offset = Math.max(0, intParam(params, "offset", 0));
                int limit = Math.max(0, intParam(params, "limit", 10));
                return success("items", array(user.favourites.stream().skip(offset).limit(limit).map(store::place)
                        .map(place -> object("identifier", String.valueOf(place.id), "title", place.title,
                                "rating", store.rating(place), "reviews", String.valueOf(store.reviews(place).size()),
                                "distance", formatDistance(distanceKm(latitude, longitude, place.latitude, place.longitude)),
                                "picture_url", store.url(place.picture)))));
            }
            case "status": {
                int id = intParam(params, "identifier", -1);
                int rsvp = intParam(params, "rsvp", -1);
                if (store.event(id) == null && store.offer(id) == null) {
                    throw new Fail(5, "Not found", "This event does not exist.");
                }
                if (rsvp < 0 || rsvp > 1) {
                    throw new Fail(6, "Status", "Please answer going or not going.");
                }
                store.rsvps.add(new Mark(user.id, id, rsvp));
                return success();
            }
            case "checkin": {
                Place place = store.placeOf(intParam(params, "identifier", -1));
                store.checkins.add(new Mark(user.id, place.id, 0));
                return success();
            }
            case "claimOffer": {
                Offer offer = store.offer(intParam(params, "offer_id", -1));
                if (offer == null) {
                    throw new Fail(5, "Not found", "This offer does not exist.");
                }
                String error = claimError(store, offer, user);
                if (error != null) {
                    throw new Fail(7, "Offer", error);
                }
                Mark voucher = new Mark(user.id, ++store.lastId, offer.id);
                store.vouchers.add(voucher);
                return success("voucher", store.voucherJson(voucher, user, latitude, longitude));
            }
            case "myVouchers":
                return success("vouchers", array(store.vouchers.stream().filter(voucher -> voucher.user == user.id)
                        .sorted(Comparator.comparingLong((Mark voucher) -> -voucher.timestamp))
                        .map(voucher -> store.voucherJson(voucher, user, latitude, longitude))));
            case "review": {
                Place place = store.placeOf(intParam(params, "identifier", -1));
                int rating = intParam(params, "rating", 0);
                if (rating < 1 || rating > 5) {
                    throw new Fail(6, "Review", "Please give a rating from 1 to 5 stars.");
                }
                Review review = new Review();
                review.id = ++store.lastId;
                review.place = place.id;
                review.user = user.id;
                review.rating = rating;
                review.text = param(params, "review");
                review.timestamp = now();
                store.data.reviews.add(review);
                return success();
            }
            case "upload": {
                if (!files.containsKey("file")) {
                    throw new Fail(6, "Photo", "No photo was received.");
                }
                Photo photo = new Photo();
                photo.id = ++store.lastId;
                photo.place = store.placeOf(intParam(params, "identifier", -1)).id;
                photo.user = user.id;
                photo.name = blob(store, files.get("file"));
                photo.timestamp = now();
                store.data.photos.add(photo);
                return success("identifier", photo.id);
            }
            case "validatephoto": {
                int id = intParam(params, "photoid", -1);
                Photo photo = store.data.photos.stream().filter(candidate -> candidate.id == id && candidate.user == user.id)
                        .findFirst().orElse(null);
                if (photo == null) {
                    throw new Fail(5, "Photo", "This photo does not exist.");
                }
                photo.caption = param(params, "text");
                return success();
            }
            case "addnewplace":
                return addPlace(store, params, user);
            case "reportInvalidData":
            case "report":
                store.placeOf(intParam(params, "identifier", -1));
                Map<String, String> report = Store.copy(params);
                report.put("method", method);
                report.put("user", String.valueOf(user.id));
                store.reports.add(report);
                return success();
            case "userPromotions": {
                return success("promotions", array(store.data.cards.stream().filter(card -> card.user == user.id)
                        .map(card -> store.promotion(card.promotion)).map(promotion -> {
                            Place place = store.place(promotion.place);
                            return object("id", promotion.id, "title", promotion.title, "place_name", place.title,
                                    "place_icon", store.icon(place),
                                    "image_url", store.url("img/promo_" + promotion.id + ".png"),
                                    "end_date", sqlDate(promotion.to));
                        })));
            }
            case "promotionInfo": {
                Promotion promotion = store.promotionParam(params);
                Card card = store.card(user, promotion, false);
                return success("promotion", object("id", promotion.id, "title", promotion.title,
                        "description", promotion.description,
                        "image_url", store.url("img/promo_" + promotion.id + ".png"),
                        "points_collected", card == null ? 0 : card.points, "points_needed", promotion.needed,
                        "start_date", sqlDate(promotion.from), "end_date", sqlDate(promotion.to),
                        "collect_to", card == null || card.collectTo == 0 ? null : sqlDate(card.collectTo)));
            }
            case "qrCollect": {
                Promotion promotion = store.promotionParam(params);
                if (!store.active(promotion)) {
                    throw new Fail(7, "Reward card", "This reward card is not active.");
                }
                Card card = store.card(user, promotion, true);
                if (card.collectTo > 0) {
                    throw new Fail(7, "Reward card", "Your reward is waiting to be collected.");
                }
                if (card.points >= promotion.needed) {
                    throw new Fail(7, "Reward card", "All points are collected: redeem your reward.");
                }
                card.points++;
                return success("message", card.points == promotion.needed
                        ? "You collected all " + promotion.needed + " points for " + promotion.title + ". Redeem your reward!"
                        : "Point collected for " + promotion.title + ": " + card.points + " of " + promotion.needed + ".");
            }
            case "qrRedeem": {
                Promotion promotion = store.promotionParam(params);
                Card card = store.card(user, promotion, false);
                if (card == null || card.collectTo > 0 || card.points < promotion.needed) {
                    throw new Fail(7, "Reward card", "Collect all points before you redeem the reward.");
                }
                card.collectTo = now() + promotion.minutes * 60000L;
                return success();
            }
            default:
                throw new Fail(404, "Unknown method", "No such method: " + method);
        }
    }

    static String location(Store store, User user) {
        City city = store.city(user.city);
        return user.location != null && !user.location.isEmpty() ? user.location
                : city == null ? "" : city.name + ", " + city.country;
    }

    /** Keeps uploaded bytes and gives the path they are served under. */
    static String blob(Store store, byte[] bytes) {
        String key = "b" + (++store.lastId);
        store.blobs.put(key, bytes);
        return "blob/" + key;
    }

    static JsonObject register(Store store, Map<String, String> params) {
        String email = param(params, "username");
        String password = params.getOrDefault("password", "");
        String facebookToken = param(params, "access_token");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || param(params, "firstname").isEmpty() && facebookToken.isEmpty()) {
            throw new Fail(2, "Sign up", "Please give a valid e-mail address and your first name.");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(2, "Sign up", "This e-mail address is already registered.");
        }
        if (password.isEmpty() && facebookToken.isEmpty()) {
            throw new Fail(2, "Sign up", "Please choose a password.");
        }
        if ("0".equals(param(params, "accept"))) {
            throw new Fail(2, "Sign up", "Please accept the terms of use.");
        }
        User user = new User();
        user.id = ++store.lastId;
        user.email = email;
        user.password = password.isEmpty() ? null : password;
        user.facebookToken = facebookToken.isEmpty() ? null : facebookToken;
        user.firstName = param(params, "firstname");
        user.lastName = param(params, "lastname");
        user.location = param(params, "location");
        City city = store.cityFor(params, false);
        user.city = city == null ? 0 : city.id;
        user.token = Store.newToken();
        store.data.users.add(user);
        return success("token", user.token);
    }

    static JsonObject search(Store store, Map<String, String> params, User viewer, boolean byChain) {
        double latitude = doubleParam(params, "search_lat", doubleParam(params, "lat", 0));
        double longitude = doubleParam(params, "search_long", doubleParam(params, "long", 0));
        String keyword = param(params, "keyword").toLowerCase();
        int where = intParam(params, "where", -1);
        int classification = intParam(params, "cs", 0);
        int subClassification = intParam(params, "sub_cs", 0);
        int chainId = intParam(params, "chain_id", -1);
        int from = Math.max(0, intParam(params, "start_index", 0));
        int to = intParam(params, "end_index", from + 50);
        Stream<Place> places = store.data.places.stream();
        if (byChain) {
            places = places.filter(place -> place.chain == chainId);
        } else {
            places = places.filter(place -> keyword.isEmpty() || place.title.toLowerCase().contains(keyword)
                            || place.address.toLowerCase().contains(keyword))
                    .filter(place -> where > 0 ? place.city == where
                            : distanceKm(latitude, longitude, place.latitude, place.longitude) <= 100)
                    .filter(place -> classification == 30 ? store.reward(place) != null
                            : classification <= 0 || classification == 999 || isIn(store, place, classification))
                    .filter(place -> subClassification <= 0 || isIn(store, place, subClassification));
        }
        return success("items", array(places
                .sorted(Comparator.comparingDouble(place -> distanceKm(latitude, longitude, place.latitude, place.longitude)))
                .skip(from).limit(Math.max(0, to - from))
                .map(place -> store.searchData(place, viewer, latitude, longitude))));
    }

    /** Whether a place has the classification or one under it. */
    static boolean isIn(Store store, Place place, int classification) {
        return place.classification == classification || store.topClassification(place.classification) == classification;
    }

    static JsonObject companyInfo(Store store, Place place, User viewer, double latitude, double longitude) {
        Promotion reward = store.reward(place);
        User creator = store.userById(place.creator);
        Named chain = store.chain(place);
        long today = Store.startOfToday();
        Filter classification = store.classification(place.classification);
        String distance = formatDistance(distanceKm(latitude, longitude, place.latitude, place.longitude));
        return object("main_company_details", object("title", place.title, "lat", String.valueOf(place.latitude),
                        "long", String.valueOf(place.longitude), "ppp", place.premium, "phone", place.phone,
                        "address", place.address, "reviews", store.reviews(place).size(),
                        "favourite", store.isFavourite(viewer, place) ? 1 : 0, "distance", distance,
                        "rating", store.rating(place), "share_url", store.url("company/" + place.id),
                        "picture_url", store.url(place.picture),
                        "place_type", classification == null ? "" : classification.title),
                "reward_text", reward == null ? null : reward.title, "phone", place.phone,
                "description", place.description, "image_url", store.url(place.picture),
                "map_url", store.url("img/map_" + place.id + ".png"),
                "events", array(store.data.events.stream().filter(event -> event.place == place.id && event.timestamp >= today)
                        .sorted(Comparator.comparingLong(event -> event.timestamp))
                        .map(event -> object("id", event.id, "title", event.title, "ticket", event.ticket,
                                "creation_date", format("dd/MM/yyyy HH:mm", event.timestamp), "distance", distance,
                                "image_url", store.url("img/event_" + event.id + ".png"),
                                "creator_first_name", place.title,
                                "content_url", store.url("event/" + event.id + "/" + store.tokenOf(viewer)),
                                "share_url", store.url("event/" + event.id)))),
                "offers", array(store.data.offers.stream().filter(offer -> offer.place == place.id && store.active(offer))
                        .map(offer -> store.offerItem(offer, viewer, latitude, longitude))),
                "reviews", array(store.reviews(place).stream().map(review -> review(store, review, true))),
                "company_details", array(place.hours.stream().map(hours -> object("day", hours[0], "time", hours[1]))),
                "created_by", creator == null ? null
                        : object("user_name", creator.name(), "image_url", store.url(creator.photo)),
                "chain_id", place.chain, "chain_title", chain == null ? null : chain.title);
    }

    /** A review as JSON; a top-level review also gives its stars and answers. */
    static JsonObject review(Store store, Review review, boolean topLevel) {
        User writer = store.userById(review.user);
        JsonObject json = object("user_id", review.user, "user_name", writer == null ? "" : writer.name(),
                "image_url", writer == null ? null : store.url(writer.photo),
                "date", format("dd/MM/yyyy", review.timestamp), "content", review.text);
        if (topLevel) {
            json.addProperty("stars", review.rating);
            json.add("answers", array(review.answers.stream().map(answer -> review(store, answer, false))));
        }
        return json;
    }

    /** Why the user cannot claim the offer, or null when they can. */
    static String claimError(Store store, Offer offer, User user) {
        if (!store.active(offer)) {
            return "This offer has ended.";
        }
        if (offer.maxVouchers > 0
                && store.vouchers.stream().filter(voucher -> voucher.value == offer.id).count() >= offer.maxVouchers) {
            return "No vouchers are left for this offer.";
        }
        if (offer.maxVouchersPerUser > 0 && store.vouchers.stream()
                .filter(voucher -> voucher.value == offer.id && voucher.user == user.id).count() >= offer.maxVouchersPerUser) {
            return "You already claimed this offer.";
        }
        return null;
    }

    /** Active offers in a city (numeric id), a country (country code) or everywhere ("-1" or empty). */
    static Stream<Offer> offers(Store store, String where) {
        return store.data.offers.stream().filter(store::active).filter(offer -> {
            City city = store.city(store.place(offer.place).city);
            return where.isEmpty() || where.equals("-1") || city != null
                    && (where.equals(String.valueOf(city.id)) || where.equalsIgnoreCase(city.countryCode));
        });
    }

    static JsonObject offerFilters(Store store, Map<String, String> params) {
        String where = param(params, "place_id");
        JsonArray cities = new JsonArray();
        List<String> countryCodes = new ArrayList<>();
        for (City city : store.data.cities) {
            if (city.countryCode != null && !countryCodes.contains(city.countryCode)) {
                countryCodes.add(city.countryCode);
            }
        }
        for (String countryCode : countryCodes) {
            long countryCount = offers(store, countryCode).count();
            if (countryCount == 0) {
                continue;
            }
            City anyCity = store.data.cities.stream().filter(city -> countryCode.equals(city.countryCode)).findFirst().get();
            cities.add(object("identifier", countryCode, "title", anyCity.country, "group", 1, "count", countryCount,
                    "selected", false));
            for (City city : store.data.cities) {
                long cityCount = countryCode.equals(city.countryCode) ? offers(store, String.valueOf(city.id)).count() : 0;
                if (cityCount > 0) {
                    cities.add(object("identifier", String.valueOf(city.id), "title", city.name, "group", 0,
                            "count", cityCount, "selected", false));
                }
            }
        }
        List<Offer> inPlace = offers(store, where).collect(Collectors.toList());
        return success("cities", cities, "categories", array(store.data.categories.stream()
                .map(category -> object("identifier", category.id, "title", category.title,
                        "count", inPlace.stream().filter(offer -> offer.category == category.id).count(),
                        "selected", false))));
    }

    static JsonObject profile(Store store, User user) {
        // Each action: time, title, picture path.
        List<Object[]> actions = new ArrayList<>();
        for (Review review : store.data.reviews) {
            if (review.user == user.id) {
                Place place = store.place(review.place);
                actions.add(new Object[]{review.timestamp, "Reviewed " + place.title, place.picture});
            }
        }
        for (Photo photo : store.data.photos) {
            if (photo.user == user.id) {
                actions.add(new Object[]{photo.timestamp, "Added a photo of " + store.place(photo.place).title, photo.name});
            }
        }
        for (Mark checkin : store.checkins) {
            if (checkin.user == user.id) {
                Place place = store.place(checkin.id);
                actions.add(new Object[]{checkin.timestamp, "Checked in at " + place.title, place.picture});
            }
        }
        long places = store.data.places.stream().filter(place -> place.creator == user.id).count();
        long reviews = store.data.reviews.stream().filter(review -> review.user == user.id).count();
        long photos = store.data.photos.stream().filter(photo -> photo.user == user.id).count();
        actions.sort(Comparator.comparingLong(action -> -(Long) action[0]));
        List<JsonObject> badges = new ArrayList<>();
        if (reviews > 0) {
            badges.add(object("title", "Critic", "picture_url", store.url("img/badge_critic.png")));
        }
        if (photos > 0) {
            badges.add(object("title", "Photographer", "picture_url", store.url("img/badge_photographer.png")));
        }
        if (places > 0) {
            badges.add(object("title", "Explorer", "picture_url", store.url("img/badge_explorer.png")));
        }
        return success("user_photo_url", store.url(user.photo), "username", user.name(),
                "user_location", location(store, user), "user_reviews", String.valueOf(reviews),
                "user_photos", String.valueOf(photos), "user_places_count", places,
                "actions", array(actions.stream().map(action -> object("title", action[1],
                        "picture_url", store.url((String) action[2]),
                        "date_time", format("yyyy-MM-dd'T'HH:mm:ss", (Long) action[0])))),
                "badges", array(badges.stream()));
    }

    static JsonObject addPlace(Store store, Map<String, String> params, User user) {
        String title = param(params, "title");
        int classification = intParam(params, "classification_id", -1);
        double latitude = doubleParam(params, "place_lat", Double.NaN);
        double longitude = doubleParam(params, "place_long", Double.NaN);
        if (title.isEmpty()) {
            throw new Fail(6, "Add place", "Please give the place a name.");
        }
        if (store.classification(classification) == null) {
            throw new Fail(6, "Add place", "Please choose a type of place.");
        }
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            throw new Fail(6, "Add place", "Please put the place on the map.");
        }
        City city = store.cityFor(params, true);
        if (city == null) {
            city = store.nearestCity(latitude, longitude, 30);
        }
        Place place = new Place();
        place.id = ++store.lastId;
        place.title = title;
        place.classification = classification;
        place.latitude = latitude;
        place.longitude = longitude;
        place.creator = user.id;
        place.address = (param(params, "address") + " " + param(params, "street_number")).trim();
        place.phone = param(params, "phone").isEmpty() ? null : param(params, "phone");
        place.city = city == null ? 0 : city.id;
        place.picture = "img/place_" + place.id + ".png";
        store.data.places.add(place);
        return success("place", store.placeJson(place, user), "indentifier", String.valueOf(place.id));
    }
}
