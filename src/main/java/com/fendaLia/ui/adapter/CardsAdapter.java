/*
 * Lists user promotion cards, each showing an image, a "collect before" end date, a title and a
 * place name. The adapter keeps its own list: setPromotions, also used by the list constructor,
 * clears it, copies the given elements in and refreshes. Rows alternate between two background
 * colours, and views are recycled through a ViewHolder stored in the tag.
 */
package com.fendaLia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.UserPromotion;
import com.fendaLia.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends BaseAdapter {
    /**
     * Owned list, never null. Because elements are copied in, later changes to the caller's list
     * object do not reach the adapter until setPromotions is called again.
     */
    private List<UserPromotion> mPromotions = new ArrayList<UserPromotion>();

    /**
     * Starts with no cards until setPromotions is called.
     */
    public CardsAdapter() {}

    public CardsAdapter(List<UserPromotion> cards) {
        setPromotions(cards);
    }

    public void setPromotions(List<UserPromotion> promotions) {
        mPromotions.clear();
        // Null or empty input leaves the adapter empty, and the refresh below still runs.
        if ((promotions != null) && !promotions.isEmpty()) {
            mPromotions.addAll(promotions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPromotions.size();
    }

    @Override
    public UserPromotion getItem(int position) {
        return mPromotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout parameters come
            // from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card, parent, false);
            holder = new ViewHolder();
            holder.mCardImageView = (ImageView) convertView.findViewById(R.id.imageview_card);
            holder.mCollectBeforeDateTextView = (TextView) convertView.findViewById(R.id.textview_collect_before_date);
            holder.mPromotionTitleTextView = (TextView) convertView.findViewById(R.id.textview_promotion_title);
            holder.mPlaceNameTextView = (TextView) convertView.findViewById(R.id.textview_place_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //every second row gets different color in order to separate rows
        if (position % 2 == 0) {
            // Both branches set a colour because recycled rows keep their old background;
            // positions 0 and 2 get gray_ef, positions 1 and 3 get white.
            convertView.setBackgroundResource(R.color.gray_ef);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }

        UserPromotion promotion = getItem(position);
        Picasso.with(parent.getContext()).load(promotion.getImageUrl())
                .placeholder(R.drawable.promotion_placeholder)
                .into(holder.mCardImageView);

        // The end date is turned into display text by DateUtil.formatGlDateFromSqlShort.
        holder.mCollectBeforeDateTextView.setText(DateUtil.formatGlDateFromSqlShort(promotion.getEndDate()));
        holder.mPromotionTitleTextView.setText(promotion.getTitle());
        holder.mPlaceNameTextView.setText(promotion.getPlaceName());

        return convertView;
    }

    private static class ViewHolder {
        ImageView mCardImageView;
        TextView mCollectBeforeDateTextView;
        TextView mPromotionTitleTextView;
        TextView mPlaceNameTextView;
    }
}
