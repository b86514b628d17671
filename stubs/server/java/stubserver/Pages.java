// Stand-in for the app's API server: the offer, event, voucher and place pages the app shows in a WebView.
package stubserver;

import stubserver.Store.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Pages {
    static final List<String> KINDS = Arrays.asList("offer", "event", "voucher", "company");
    private final Store st;
    private final StringBuilder b = new StringBuilder();

    Pages(Store st) {
        this.st = st;
    }

    /** seg: kind/id[/token]; the company page also takes ?id=..&token=.. */
    String page(String[] seg, Map<String, String> p) {
        int id = Store.i(p, "id", -1);
        if (seg.length > 1) try { id = Integer.parseInt(seg[1]); } catch (NumberFormatException ignored) { }
        User u = st.userByToken(seg.length > 2 ? seg[2] : Store.s(p, "token"));
        Offer of = st.offer(id);
        Event ev = st.event(id);
        final int fid = id;
        Mark vc = st.vouchers.stream().filter(v -> v.id == fid).findFirst().orElse(null);
        Place pl = st.place(id);
        if (seg[0].equals("offer") && of != null) offer(of, u);
        else if (seg[0].equals("event") && ev != null) event(ev, u);
        else if (seg[0].equals("voucher") && vc != null) voucher(vc, u);
        else if (seg[0].equals("company") && pl != null) company(pl, u);
        else b.append("<h1>Not found</h1>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{font-family:sans-serif;margin:12px}a{display:block;margin:6px 0;padding:8px;background:#AB2A7C;"
                + "color:#fff;text-decoration:none;border-radius:4px}.s{color:#555}</style></head><body>" + b + "</body></html>";
    }

    private void h(String tag, String text) {
        b.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
    }

    private void link(String href, String text) {
        b.append("<a href=\"").append(esc(href)).append("\">").append(esc(text)).append("</a>");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Mark rsvp(User u, int id) {
        Mark m = null;
        if (u != null) for (Mark r : st.rsvps) if (r.user == u.id && r.id == id) m = r;
        return m;
    }

    private boolean checkedIn(User u, int id) {
        return u != null && st.checkins.stream().anyMatch(c -> c.user == u.id && c.id == id);
    }

    private void placeLinks(Place pl, User u, int id) {
        b.append("<p class=\"s\">").append(esc(pl.title)).append(", ").append(esc(pl.address)).append("</p>");
        h("p", checkedIn(u, id) ? "You checked in here." : "You have not checked in yet.");
        h("p", st.fav(u, pl) ? "Saved in your favourites." : "Not in your favourites.");
        if (pl.phone != null) link("fendalia://call?" + pl.phone.replace(" ", ""), "Call " + pl.phone);
        link("fendalia://map", "Directions");
        link("fendalia://checkin", "Check in");
        link("fendalia://favorite", st.fav(u, pl) ? "Remove from favourites" : "Save to favourites");
        link("fendalia://review", "Write a review");
        link("fendalia://takephoto", "Add a photo");
        link("fendalia://images", "Photos (" + st.d.photos.stream().filter(x -> x.place == pl.id).count() + ")");
    }

    private void offer(Offer of, User u) {
        Place pl = st.place(of.place);
        h("h1", of.title);
        h("p", of.description);
        h("p", "Valid until " + Store.fmt("dd/MM/yyyy", of.to));
        Mark r = rsvp(u, of.id);
        h("p", r == null ? "You have not answered yet." : "Your answer: " + (r.value == 1 ? "going" : "not going") + ".");
        link("fendalia://status", "Will you go?");
        String err = u == null ? "Log in to claim this offer." : Api.claimError(st, of, u);
        if (err == null) link("fendalia://claim?" + of.id, "Claim a voucher");
        else h("p", err);
        placeLinks(pl, u, of.id);
        link("fendalia://location?" + pl.id, "About " + pl.title);
    }

    private void event(Event ev, User u) {
        Place pl = st.place(ev.place);
        h("h1", ev.title);
        h("p", Store.fmt("dd/MM/yyyy HH:mm", ev.at) + " - " + ev.ticket);
        h("p", ev.description);
        b.append("<p class=\"s\">").append(esc(pl.title)).append(", ").append(esc(pl.address)).append("</p>");
        Mark r = rsvp(u, ev.id);
        h("p", r != null && r.value == 1 ? "You are going." : "You have not said you are going.");
        if (r == null || r.value != 1) link("fendalia://status", "I am going");
        link("fendalia://images", "Photos");
        link("fendalia://location?" + pl.id, "About " + pl.title);
    }

    private void voucher(Mark vc, User u) {
        Offer of = st.offer(vc.value);
        Place pl = st.place(of.place);
        if (u == null || u.id != vc.user) {
            h("h1", "This voucher belongs to another account.");
            return;
        }
        h("h1", of.title);
        h("h2", "Voucher code: V-" + vc.id);
        h("p", "Claimed " + Store.fmt("dd/MM/yyyy HH:mm", vc.at) + ", valid until " + Store.fmt("dd/MM/yyyy", of.to));
        h("p", of.description);
        b.append("<p class=\"s\">").append(esc(pl.title)).append(", ").append(esc(pl.address)).append("</p>");
        if (pl.phone != null) link("fendalia://call?" + pl.phone.replace(" ", ""), "Call " + pl.phone);
        link("fendalia://map", "Directions");
        link("fendalia://location?" + pl.id, "About " + pl.title);
    }

    private void company(Place pl, User u) {
        h("h1", pl.title);
        Store.Flt c = st.cls(pl.cls);
        h("p", (c == null ? "" : c.title + " - ") + "rating " + st.rating(pl) + " from " + st.reviews(pl).size() + " reviews");
        if (pl.description != null) h("p", pl.description);
        placeLinks(pl, u, pl.id);
        for (Offer of : st.d.offers)
            if (of.place == pl.id && st.active(of)) link("fendalia://claim?" + of.id, "Claim: " + of.title);
        for (Store.Review r : st.reviews(pl)) {
            User w = st.userById(r.user);
            h("p", r.rating + "/5 " + (w == null ? "" : w.name()) + ": " + r.text);
        }
    }
}
