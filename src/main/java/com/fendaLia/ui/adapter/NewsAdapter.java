/*
 * Feeds a news list view. The constructor immediately requests news from the server through
 * RequestManager, and each response replaces the whole item list and redraws it. Position 0 uses a
 * featured layout with a large picture and one detail line. Every other position uses a regular
 * layout with up to three detail lines and colors chosen by the item's internal flag.
 * refreshStatus repeats the request with the current filterType and reports through
 * OnRefreshCompletedListener once the new items are in place; both requests share the tag
 * REQUEST_TAG_NEWS.
 */
package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.NewsData;
import com.fendaLia.api.model.NewsResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.NewsRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public  class NewsAdapter extends BaseAdapter {

    /**
     * Callback that refreshStatus invokes after the new items are stored and the list has been
     * notified.
     */
    public interface OnRefreshCompletedListener {
        void finished();
    }

    /**
     * Shared by both row layouts. The featured layout fills newsTitle, newsDetails, newsImg and
     * eventImg; the regular one fills newsTitle, newsDetails1 to newsDetails3, newsImg and
     * llEventRowContainer. Fields a layout does not fill stay null.
     */
    public static class ViewHolder {
        TextView newsTitle;
        TextView newsDetails;
        TextView newsDetails1;
        TextView newsDetails2;
        TextView newsDetails3;
        TextView newsDate;
        TextView newsStatus;

        ImageView newsImg;

        ImageView eventImg;
        LinearLayout llEventRowContainer;
    }

    private static final String REQUEST_TAG_NEWS = "newsRequest";

    private Activity activity;
    private List<NewsData> mItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Passed into every NewsRequest. The field initializer runs before the constructor body, so
     * the constructor's request always uses 0, and a value set through setFilterType only affects
     * later refreshStatus calls.
     */
    private int filterType = 0;

    public NewsAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NewsRequest newsRequest = new NewsRequest(activity, filterType, null);
        RequestManager.sendServerRequest(activity, R.string.EVENTS_PROGRESS, REQUEST_TAG_NEWS, newsRequest, new Response.Listener<NewsResponse>() {
            @Override
            public void onResponse(NewsResponse response) {
                // Replaces the list wholesale; getCount treats a null result as an empty list.
                mItems = response.getNews();
                NewsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public NewsData getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshStatus(final OnRefreshCompletedListener listener) {
        NewsRequest newsRequest = new NewsRequest(activity, filterType, null);
        RequestManager.sendServerRequest(activity, R.string.EVENTS_PROGRESS, REQUEST_TAG_NEWS, newsRequest, new Response.Listener<NewsResponse>() {
            @Override
            public void onResponse(NewsResponse response) {
                mItems = response.getNews();
                NewsAdapter.this.notifyDataSetChanged();

                // Runs only after the change notice, so the listener already sees the new items.
                // The listener must not be null.
                listener.finished();
            }
        });
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;


        if (convertView == null) {


            // The view type picks the layout. Because getViewTypeCount returns 2, the list view
            // only passes back a convertView from a row of the same type, so the tag cast below
            // always matches the fields this layout filled.
            if (getItemViewType(position) == 0) {


                LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.activity_news_list_featured_items, parent, false);

                vh = new ViewHolder();
                vh.newsTitle = (TextView) convertView.findViewById(R.id.titleFeaturedNews);
                vh.newsDetails = (TextView) convertView.findViewById(R.id.contentFeaturedNews);
                vh.newsImg = (ImageView) convertView.findViewById(R.id.imageFeaturedNews);

                vh.eventImg = (ImageView) convertView.findViewById(R.id.eventImg);
                convertView.setTag(vh);

            } else {

                LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.activity_news_list_items, parent, false);

                vh = new ViewHolder();
                vh.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
                vh.newsDetails1 = (TextView) convertView.findViewById(R.id.newsDetails1);
                vh.newsDetails2 = (TextView) convertView.findViewById(R.id.newsDetails2);
                vh.newsDetails3 = (TextView) convertView.findViewById(R.id.newsDetails3);

                // In the regular layout newsImg points at the eventImg view, so the
                // picture-loading code below uses newsImg for both layouts.
                vh.newsImg = (ImageView) convertView.findViewById(R.id.eventImg);

                vh.llEventRowContainer = (LinearLayout) convertView.findViewById(R.id.llEventRowContainer);

                convertView.setTag(vh);

            }

        } else{

            vh = (ViewHolder) convertView.getTag();
        }


        // Featured row: its text comes from title and details1, and its picture comes from the big
        // picture URL rather than the regular one.
        if (getItemViewType(position) == 0) {

            try {

                vh.newsTitle.setText(mItems.get(position).getTitle());

                vh.newsImg.setTag(mItems.get(position).getBigPictureUrl());

                if(mItems.get(position).getDetails1() != null) {
                    vh.newsDetails.setText(mItems.get(position).getDetails1());
                } else {
                    // Cleared when details1 is null so the row never keeps text from an earlier
                    // bind.
                    vh.newsDetails.setText("");
                }

                Picasso.with(activity)
                        .load( mItems.get(position).getBigPictureUrl() )
                        .placeholder(R.drawable.stub_image)
                        .into(vh.newsImg);

           } catch (NullPointerException e) {
                e.printStackTrace();
            }



        } else {

            String details1 = mItems.get(position).getDetails1();
            String details2 = mItems.get(position).getDetails2();
            String details3 = mItems.get(position).getDetails3();

            vh.newsTitle.setText(mItems.get(position).getTitle());

            // A null or empty detail gets the text "-" and INVISIBLE, which keeps the line's space
            // so rows keep one height. A non-empty detail is shown. Each branch sets visibility
            // because a recycled row may have hidden the line before.
            if(details1 != null && !details1.equalsIgnoreCase("")) {
                vh.newsDetails1.setText(details1);
                vh.newsDetails1.setVisibility(View.VISIBLE);
            } else {
                vh.newsDetails1.setText("-");
                vh.newsDetails1.setVisibility(View.INVISIBLE);
            }
            if(details2 != null && !details2.equalsIgnoreCase("")) {
                vh.newsDetails2.setText(details2);
                vh.newsDetails2.setVisibility(View.VISIBLE);
            } else {
                vh.newsDetails2.setText("-");
                vh.newsDetails2.setVisibility(View.INVISIBLE);
            }
            if(details3 != null && !details3.equalsIgnoreCase("")) {
                vh.newsDetails3.setText(details3);
                vh.newsDetails3.setVisibility(View.VISIBLE);
            } else {
                vh.newsDetails3.setText("-");
                vh.newsDetails3.setVisibility(View.INVISIBLE);
            }

            vh.newsImg.setTag(mItems.get(position).getPictureUrl());

            Picasso.with(activity)
                    .load( mItems.get(position).getPictureUrl() )
                    .placeholder(R.drawable.stub_image)
                    .into(vh.newsImg);


        }

        // Colors are reapplied on every bind of a regular row, since recycled rows keep whatever
        // colors they last had.
        if (getItemViewType(position) == 1) {

            // An internal value of exactly "0" gives a white row with dark title and detail text;
            // any other value gives a magenta row with white text.
            if(mItems.get(position).getInternal().equals("0") && vh != null) {
                vh.llEventRowContainer.setBackgroundColor(activity.getResources().getColor(R.color.white));

                vh.newsTitle.setTextColor(activity.getResources().getColor(R.color.black_tr80));
                vh.newsDetails3.setTextColor(activity.getResources().getColor(R.color.gray_6c));
                vh.newsDetails1.setTextColor(activity.getResources().getColor(R.color.black_tr80));
                vh.newsDetails2.setTextColor(activity.getResources().getColor(R.color.black_tr80));

            } else {

                vh.llEventRowContainer.setBackgroundColor(activity.getResources().getColor(R.color.magenta_lokal));

                vh.newsTitle.setTextColor(activity.getResources().getColor(R.color.white));
                vh.newsDetails3.setTextColor(activity.getResources().getColor(R.color.white));
                vh.newsDetails1.setTextColor(activity.getResources().getColor(R.color.white));
                vh.newsDetails2.setTextColor(activity.getResources().getColor(R.color.white));
            }

        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for featured and 1 for regular, or
        // view recycling would mix the two layouts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is featured; positions 1, 2 and 3 all get type 1.
        return (position == 0) ? 0 : 1;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        // Sends no request; call refreshStatus to load news with the new filter.
        this.filterType = filterType;
    }
}
