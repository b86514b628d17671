/*
 * Draws one row per OfferItem with its picture, title, voucher count, distance and a place or
 * category label, recycling rows through ViewHolder. Callers set mFilterPlaceId and
 * mFilterCategoryId, then call refreshStatus; its response replaces mItems and redraws the list.
 * Whether the distance and label views are shown is fixed for the adapter's life by the
 * constructor flag.
 */
package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.OfferItem;
import com.fendaLia.api.model.OffersResponse;
import com.fendaLia.api.model.Place;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.OffersRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer list. Items are either passed in or fetched by refreshStatus using the mFilterPlaceId and
 * mFilterCategoryId filters.
 */
public class OffersAdapter extends BaseAdapter {

	public static class ViewHolder {
        public TextView tvRowOfferTitle;
        public TextView tvRowOfferCount;
        public TextView tvRowOfferDistance;
        public ImageView ivRowOfferImg;
        public TextView tvRowOfferCategory;
        public RelativeLayout rlRowOfferImg;
    }

    /**
     * Replaces the list without notifying the list view, so call notifyDataSetChanged afterwards
     * for the change to appear.
     */
    public void setItems(List<OfferItem> items) {
        mItems = items;
    }

	private static final String REQUEST_TAG_OFFERS = "offers";

    /**
     * Read only when a row is inflated. Because it never changes after construction, recycled rows
     * already have the right visibility.
     */
    private boolean mShowTypeAndDistance = true;
	/**
	 * Both filters are sent as strings, so the defaults go out as "-1". They are public and are
	 * read at the moment refreshStatus builds its request.
	 */
	public String mFilterPlaceId = "-1";
	public int mFilterCategoryId = -1;

	private Activity activity;
	public List<OfferItem> mItems;

    public OffersAdapter(Activity aActivity, boolean aShowTypeAndDistance, List<OfferItem> aItems) {
        super();
        this.activity = aActivity;
        this.mShowTypeAndDistance = aShowTypeAndDistance;
        // A null argument becomes an empty list, so a fresh adapter reports 0 rows. getCount still
        // checks for null because refreshStatus stores whatever the response returns.
        if (aItems == null) {
            this.mItems = new ArrayList<OfferItem>();
        } else {
            this.mItems = aItems;
        }
    }

    public OffersAdapter(Activity aActivity, boolean aShowTypeAndDistance) {
        this(aActivity, aShowTypeAndDistance, null);
    }

    public void refreshStatus(final OnRefreshCompletedListener listener) {
        OffersRequest offersRequest = new OffersRequest(activity, String.valueOf(mFilterPlaceId),
                String.valueOf(mFilterCategoryId), null);
        RequestManager.sendServerRequest(activity, R.string.OFFERS_PROGRESS, REQUEST_TAG_OFFERS, offersRequest,
                new Response.Listener<OffersResponse>() {
            @Override
            public void onResponse(OffersResponse response) {
                // A null response leaves the current items untouched, but the listener is still
                // told the refresh finished, so it must not be null.
                if (response != null) {
                    mItems = response.getOffers();
                    OffersAdapter.this.notifyDataSetChanged();
                }

                listener.finished();
            }
        });
    }

    public interface OnRefreshCompletedListener {
        public void finished();
    }

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public OfferItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Ids are positions, so they change whenever the list is replaced.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_offer, parent, false);

            vh = new ViewHolder();
            vh.tvRowOfferTitle = (TextView) convertView.findViewById(R.id.tvRowOfferTitle);
            vh.tvRowOfferCount = (TextView) convertView.findViewById(R.id.tvRowOfferCount);
            vh.rlRowOfferImg = (RelativeLayout) convertView.findViewById(R.id.rlRowOfferImg);
            vh.ivRowOfferImg = (ImageView) convertView.findViewById(R.id.llRowOfferContainer);
            vh.tvRowOfferDistance = (TextView) convertView.findViewById(R.id.tvRowOfferDistance);
            vh.tvRowOfferCategory = (TextView) convertView.findViewById(R.id.tvRowOfferCategory);

            if (mShowTypeAndDistance) {
                vh.tvRowOfferDistance.setVisibility(View.VISIBLE);
                vh.tvRowOfferCategory.setVisibility(View.VISIBLE);
            } else {
                vh.tvRowOfferDistance.setVisibility(View.GONE);
                vh.tvRowOfferCategory.setVisibility(View.GONE);
            }

            convertView.setTag(vh);

		} else {

            vh = (ViewHolder) convertView.getTag();

		}

		OfferItem offerItem = mItems.get(position);

        if (offerItem != null) {

            vh.ivRowOfferImg.setTag(offerItem.getPictureUrl());
            Picasso.with(activity).load(offerItem.getPictureUrl()).placeholder(R.drawable.stub_image)
                    .into(vh.ivRowOfferImg);

            // fall back to the first of the offer's places
            Place offerPlace = offerItem.getPlace();
            if (offerPlace == null) {
                offerPlace = (offerItem.getPlaces() != null && offerItem.getPlaces().size() != 0)
                        ? offerItem.getPlaces().get(0) : null;
            }
            // The label prefers the place title, using the first of getPlaces() when getPlace() is
            // null. An offer with no place and an empty places list shows getCategory() instead.
            vh.tvRowOfferCategory.setText((offerPlace != null) ? offerPlace.getTitle() : offerItem.getCategory());

            // String.valueOf makes setText treat the count as text rather than, for an int, as a
            // resource id.
            vh.tvRowOfferCount.setText(String.valueOf(offerItem.getVouchers()));

            // Always two decimals in the default locale, so 2.5 gives "2.50 KM" and 3.0 gives
            // "3.00 KM".
            vh.tvRowOfferDistance.setText(String.format("%.2f KM", offerItem.getDistance()));

            vh.tvRowOfferTitle.setText(offerItem.getTitle());

        } else {

            convertView = null;
        }



		return convertView;
	}
}
