/*
 * Fills a grid with one cell per badge of a profile response: the badge title plus its picture,
 * loaded by Picasso with a stub placeholder. getCount, getItem and getView all read
 * data.getBadges() directly, so they always reflect whichever response was last given to the
 * constructor or to changeDataSet. Cells are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.ProfileResponse;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class BadgesAdapter extends BaseAdapter {

    private Activity activity;
    private ProfileResponse data;
    private LayoutInflater inflater;

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
    private SimpleDateFormat mPayedDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public BadgesAdapter(Activity activity, ProfileResponse data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null response or a null badge list both give 0 cells, so the grid stays empty instead
        // of reading the list.
        boolean value = data == null || (data.getBadges() == null);
        return value ? 0 : data.getBadges().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getBadges().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole response, not individual badges, then redraws the grid.
     */
    public void changeDataSet(ProfileResponse data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // A view is inflated and its children looked up only when there is none to recycle;
        // recycled views get their holder back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.activity_profile_badges_grid_items, null);
            holder = new ViewHolder();

            holder.title = (TextView) vi.findViewById(R.id.textGrid);
            holder.badgeImage = (ImageView) vi.findViewById(R.id.imageGrid);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.title.setText(data.getBadges().get(position).getTitle());
        // The image view's tag is set to the current badge's picture URL, so it always matches the
        // row's latest binding.
        holder.badgeImage.setTag(data.getBadges().get(position).getPictureUrl());

        // On a recycled ImageView, Picasso replaces any earlier request for that view, so a slow
        // old image does not land in the new cell.
        Picasso.with(activity)
                .load(data.getBadges().get(position).getPictureUrl())
                .placeholder(R.drawable.stub_image)
                .into(holder.badgeImage);

        return vi;
    }

    public static class ViewHolder {
        TextView title;
        ImageView badgeImage;
    }
}
