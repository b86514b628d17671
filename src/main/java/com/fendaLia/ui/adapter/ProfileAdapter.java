/*
 * Lists the actions of a ProfileResponse, one row per action with its picture, title and time.
 * changeDataSet swaps the response and redraws the list. data must never be null, because
 * getCount, getItem and getView all read its actions directly.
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
import com.fendaLia.api.model.Action;
import com.fendaLia.api.model.ProfileResponse;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {

	public static class ViewHolder {
	    TextView profileListLocation;
	    TextView profileListTime;
	    ImageView profileListImage;
	}

    /**
     * Display pattern: day/month/year, then hours and minutes. The seconds read by
     * mPayedDateFormat are dropped, so a parsed time of 14:05:30 shows as 14:05.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
    /**
     * Parses the server timestamp, which carries no zone. Parsing and formatting both use the
     * device's default zone, so the clock time is shown unchanged.
     */
    private SimpleDateFormat mPayedDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private Activity activity;
	private ProfileResponse data;
	private LayoutInflater inflater;

	public ProfileAdapter(Activity activity, ProfileResponse data) {
		this.activity = activity;
		this.data = data;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		List<Action> actions = data.getActions();
		// A null action list counts as empty.
		return actions != null ? actions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.getActions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeDataSet(ProfileResponse data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

		if (convertView == null) {

			// Inflates without a parent; the holder lookups below run only for new rows, and
			// recycled rows reuse the tagged holder.
			convertView = inflater.inflate(R.layout.profile_list_items, null);

            vh = new ViewHolder();
            vh.profileListLocation = (TextView) convertView.findViewById(R.id.profileListLocation);
            vh.profileListTime = (TextView) convertView.findViewById(R.id.profileListTime);
            vh.profileListImage = (ImageView) convertView.findViewById(R.id.profileListImage);

            convertView.setTag(vh);

		} else {
            vh = (ViewHolder) convertView.getTag();
        }

		vh.profileListImage.setTag(data.getActions().get(position).getPictureUrl());
		Picasso.with(activity).load(data.getActions().get(position).getPictureUrl())
		        .placeholder(R.drawable.stub_image).into(vh.profileListImage);

        // A time that fails to parse leaves actionDate null and shows an empty time instead of
        // failing the row.
        Date actionDate = null;
        try {
            actionDate = mPayedDateFormat.parse(data.getActions().get(position).getDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
		vh.profileListTime.setText(actionDate != null ? mSimpleDateFormat.format(actionDate) : "");
		vh.profileListLocation.setText(data.getActions().get(position).getTitle());

		return convertView;
	}
}
