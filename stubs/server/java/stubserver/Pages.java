// Stand-in for the app's API server: the offer, event, voucher and place pages the app shows in a WebView.
package stubserver;

import stubserver.Store.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Pages {
    static final List<String> KINDS = Arrays.asList("offer", "event", "voucher", "company");
    private final Store store;
    private final StringBuilder html = new StringBuilder();

    Pages(Store store) {
        this.store = store;
    }

    /** segments: kind/id[/token]; the company page also takes ?id=..&token=.. */
    String page(String[] segments, Map<String, String> params) {
        int id = Store.intParam(params, "id", -1);
        if (segments.length > 1) {
            try {
                id = Integer.parseInt(segments[1]);
            } catch (NumberFormatException ignored) {
                // Not a number: the id parameter stays.
            }
        }
        User user = store.userByToken(segments.length > 2 ? segments[2] : Store.param(params, "token"));
        Offer offer = store.offer(id);
        Event event = store.event(id);
        final int pageId = id;
        Mark voucher = store.vouchers.stream().filter(candidate -> candidate.id == pageId).findFirst().orElse(null);
        Place place = store.place(id);
        if (segments[0].equals("offer") && offer != null) {
            offer(offer, user);
        } else if (segments[0].equals("event") && event != null) {
            event(event, user);
        } else if (segments[0].equals("voucher") && voucher != null) {
            voucher(voucher, user);
        } else if (segments[0].equals("company") && place != null) {
            company(place, user);
        } else {
            html.append("<h1>Not found</h1>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{font-family:sans-serif;margin:12px}a{display:block;margin:6px 0;padding:8px;background:#AB2A7C;"
                + "color:#fff;text-decoration:none;border-radius:4px}.s{color:#555}</style></head><body>" + html + "</body></html>";
    }

    private void element(String tag, String text) {
        html.append('<').append(tag).append('>').append(escape(text)).append("</").append(tag).append('>');
    }

    private void link(String href, String text) {
        html.append("<a href=\"").append(escape(href)).append("\">").append(escape(text)).append("</a>");
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The user's last answer for an event or offer, or null. */
    private Mark rsvp(User user, int id) {
        Mark last = null;
        if (user != null) {
            for (Mark rsvp : store.rsvps) {
                if (rsvp.user == user.id && rsvp.id == id) {
                    last = rsvp;
                }
            }
        }
        return last;
    }

    /** Whether the user checked in at the place an identifier names. */
    private boolean checkedIn(User user, int id) {
        int placeId = store.placeOf(id).id;
        return user != null && store.checkins.stream().anyMatch(checkin -> checkin.user == user.id && checkin.id == placeId);
    }

    private void placeLinks(Place place, User user, int id) {
        html.append("<p class=\"s\">").append(escape(place.title)).append(", ").append(escape(place.address)).append("</p>");
        element("p", checkedIn(user, id) ? "You checked in here." : "You have not checked in yet.");
        element("p", store.isFavourite(user, place) ? "Saved in your favourites." : "Not in your favourites.");
        if (place.phone != null) {
            link("fendalia://call?" + place.phone.replace(" ", ""), "Call " + place.phone);
        }
        link("fendalia://map", "Directions");
        link("fendalia://checkin", "Check in");
        link("fendalia://favorite", store.isFavourite(user, place) ? "Remove from favourites" : "Save to favourites");
        link("fendalia://review", "Write a review");
        link("fendalia://takephoto", "Add a photo");
        link("fendalia://images", "Photos (" + store.data.photos.stream().filter(photo -> photo.place == place.id).count() + ")");
    }

    private void offer(Offer offer, User user) {
        Place place = store.place(offer.place);
        element("h1", offer.title);
        element("p", offer.description);
        element("p", "Valid until " + Store.format("dd/MM/yyyy", offer.to));
        Mark rsvp = rsvp(user, offer.id);
        element("p", rsvp == null ? "You have not answered yet."
                : "Your answer: " + (rsvp.value == 1 ? "going" : "not going") + ".");
        link("fendalia://status", "Will you go?");
        String error = user == null ? "Log in to claim this offer." : Api.claimError(store, offer, user);
        if (error == null) {
            link("fendalia://claim?" + offer.id, "Claim a voucher");
        } else {
            element("p", error);
        }
        placeLinks(place, user, offer.id);
        link("fendalia://location?" + place.id, "About " + place.title);
    }

    private void event(Event event, User user) {
        Place place = store.place(event.place);
        element("h1", event.title);
        element("p", Store.format("dd/MM/yyyy HH:mm", event.timestamp) + " - " + event.ticket);
        element("p", event.description);
        html.append("<p class=\"s\">").append(escape(place.title)).append(", ").append(escape(place.address)).append("</p>");
        Mark rsvp = rsvp(user, event.id);
        element("p", rsvp != null && rsvp.value == 1 ? "You are going." : "You have not said you are going.");
        if (rsvp == null || rsvp.value != 1) {
            link("fendalia://status", "I am going");
        }
        link("fendalia://images", "Photos");
        link("fendalia://location?" + place.id, "About " + place.title);
    }

    private void voucher(Mark voucher, User user) {
        Offer offer = store.offer(voucher.value);
        Place place = store.place(offer.place);
        if (user == null || user.id != voucher.user) {
            element("h1", "This voucher belongs to another account.");
            return;
        }
        element("h1", offer.title);
        element("h2", "Voucher code: V-" + voucher.id);
        element("p", "Claimed " + Store.format("dd/MM/yyyy HH:mm", voucher.timestamp) + ", valid until "
                + Store.format("dd/MM/yyyy", offer.to));
        element("p", offer.description);
        html.append("<p class=\"s\">").append(escape(place.title)).append(", ").append(escape(place.address)).append("</p>");
        if (place.phone != null) {
            link("fendalia://call?" + place.phone.replace(" ", ""), "Call " + place.phone);
        }
        link("fendalia://map", "Directions");
        link("fendalia://location?" + place.id, "About " + place.title);
    }

    private void company(Place place, User user) {
        element("h1", place.title);
        Filter classification = store.classification(place.classification);
        element("p", (classification == null ? "" : classification.title + " - ") + "rating " + store.rating(place)
                + " from " + store.reviews(place).size() + " reviews");
        if (place.description != null) {
            element("p", place.description);
        }
        placeLinks(place, user, place.id);
        for (Offer offer : store.data.offers) {
            if (offer.place == place.id && store.active(offer)) {
                link("fendalia://claim?" + offer.id, "Claim: " + offer.title);
            }
        }
        for (Review review : store.reviews(place)) {
            User writer = store.userById(review.user);
            element("p", review.rating + "/5 " + (writer == null ? "" : writer.name()) + ": " + review.text);
        }
    }
}
