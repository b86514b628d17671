/*
 * Draws city filter entries as single text rows labeled with title and count. Position 0, group-1
 * entries and all other entries each get a different style, and entries marked selected are
 * highlighted. Items and the row layout come from the ArrayAdapter constructor. The layout must
 * hold a TextView with id tvRowPlacesAdapter whose layout params are LinearLayout.LayoutParams,
 * because getView casts them.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.CitiesFilter;

import java.util.List;
import java.util.Locale;

public class PlacesFiltersAdapter extends ArrayAdapter<CitiesFilter> {

	public static class ViewHolder {
		TextView tvRowPlacesAdapter;
	}

	/**
	 * Row layout passed to the constructor and inflated for each new row.
	 */
	private int mResource;

	public PlacesFiltersAdapter(Context context, int resource, List<CitiesFilter> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder vh;

		if (convertView == null) {
                convertView = inflater.inflate(mResource, null);
                vh = new ViewHolder();
                vh.tvRowPlacesAdapter = (TextView) convertView.findViewById(R.id.tvRowPlacesAdapter);
                convertView.setTag(vh);
		} else {
            vh = (ViewHolder) convertView.getTag();
        }

        CitiesFilter city = getItem(position);

        if (city != null) {
            // Locale.US keeps the count in ASCII digits; title "Center" with count 12 shows
            // "Center (12)".
            vh.tvRowPlacesAdapter.setText(String.format(Locale.US, "%s (%d)", city.getTitle(), city.getCount()));

			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) vh.tvRowPlacesAdapter.getLayoutParams();
			// Position 0 uses pf_textAll and group 1 uses bold text, both flush left; all others
			// use normal text indented 10 pixels. Every branch sets both style and margin because
			// recycled rows keep the previous ones.
			if (position == 0) {
                vh.tvRowPlacesAdapter.setTextAppearance(getContext(), R.style.pf_textAll);
				lParams.setMargins(0, 0, 0, 0);
			} else if (city.getGroup() == 1) {
                vh.tvRowPlacesAdapter.setTextAppearance(getContext(), R.style.pf_boldText);
				lParams.setMargins(0, 0, 0, 0);
			} else {
                vh.tvRowPlacesAdapter.setTextAppearance(getContext(), R.style.pf_normalText);
				lParams.setMargins(10, 0, 0, 0);
			}
            // Reassigns the params so the changed margin takes effect.
            vh.tvRowPlacesAdapter.setLayoutParams(lParams);

            // Colors are set after setTextAppearance, which can replace the text color from the
            // style, so the selection colors win.
            if(city.isSelected()) {
                vh.tvRowPlacesAdapter.setBackgroundColor(getContext().getResources().getColor(R.color.turquoise));
                vh.tvRowPlacesAdapter.setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                vh.tvRowPlacesAdapter.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                vh.tvRowPlacesAdapter.setTextColor(getContext().getResources().getColor(R.color.magenta_lokal));
            }

		} else {
            convertView = null;
        }

		return convertView;
	}
}
