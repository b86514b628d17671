/*
 * Lists company events, each row showing an image, a title, a ticket line and an info line. The
 * two text lines are built as small HTML strings and rendered with Html.fromHtml. The backing list
 * comes from the constructor or setCompanyEvents and is used as given; a null list in the
 * constructor becomes an empty one.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.CompanyEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    /**
     * Markup used to make parts of the ticket and info lines bold.
     */
    private static final String HTML_STRONG = "<strong>";
    private static final String HTML_STRONG_CLOSE = "</strong>";
    private List<CompanyEvent> mCompanyEvents;
    private Context mContext;

    public EventAdapter(Context context, List<CompanyEvent> companyEvents) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of dereferencing null.
        if (companyEvents == null) {
            mCompanyEvents = new ArrayList<CompanyEvent>();
        } else {
            mCompanyEvents = companyEvents;
        }
    }

    /**
     * Swaps in the caller's list object; getCount and getView read it from the next layout pass
     * on.
     */
    public void setCompanyEvents(List<CompanyEvent> companyEvents) {
        mCompanyEvents = companyEvents;
    }

    @Override
    public int getCount() {
        return mCompanyEvents.size();
    }

    @Override
    public CompanyEvent getItem(int i) {
        return mCompanyEvents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        CompanyEvent event = getItem(i);

        // A row is inflated only when there is no view to recycle. No holder is kept, so the four
        // views are looked up again on every bind.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.event_item, null);
        }

        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView ticket = (TextView) v.findViewById(R.id.ticket);
        TextView info = (TextView) v.findViewById(R.id.info);

        // Picasso shows stub_image until the event image loads and replaces any earlier request
        // made for this recycled ImageView.
        Picasso.with(mContext).load(event.getImageUrl()).placeholder(R.drawable.stub_image).into(image);
        title.setText(event.getTitle());
        ticket.setText(formatTicketHtml(event));
        info.setText(formatInfoHtml(event));
        return v;
    }

    /**
     * String.valueOf turns any field type into a string before escaping; a null becomes the text
     * "null".
     */
    private Spanned formatTicketHtml(CompanyEvent event) {
        // The localized tickets label and ": " are bold and the ticket value follows in plain
        // text; the server's value is escaped, so markup in it shows as typed.
        String ticket = HTML_STRONG + mContext.getString(R.string.DETAILS_EVENT_TICKETS) + ": " + HTML_STRONG_CLOSE + TextUtils.htmlEncode(String.valueOf(event.getTicket()));
        return Html.fromHtml(ticket);
    }

    /**
     * With values Ana, 2020-01-01 and 3 km, the line reads "Ana - 2020-01-01 - 3 km", with the
     * first and last parts in bold.
     */
    private Spanned formatInfoHtml(CompanyEvent event) {
        // Builds "first name - creation date - distance", with the first name and the distance in
        // bold; the server's values are escaped, so markup in them shows as typed.
        String info = HTML_STRONG + TextUtils.htmlEncode(String.valueOf(event.getCreatorFirstName())) + HTML_STRONG_CLOSE
                + " - " + TextUtils.htmlEncode(String.valueOf(event.getCrationDate())) + " - " + HTML_STRONG
                + TextUtils.htmlEncode(String.valueOf(event.getDistance())) + HTML_STRONG_CLOSE;
        return Html.fromHtml(info);
    }
}
