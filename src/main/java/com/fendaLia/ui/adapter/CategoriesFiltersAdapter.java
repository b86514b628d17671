/*
 * Array-backed list of category filters, each row reading "title (count)". Selected rows get a
 * turquoise background with white text; other rows get a transparent background with magenta text.
 * The row layout is the resource passed to the constructor, and the TextView is cached in a
 * ViewHolder in the tag.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.CategoryFilter;

import java.util.List;
import java.util.Locale;

public class CategoriesFiltersAdapter extends ArrayAdapter<CategoryFilter>{

    /**
     * Kept because getView inflates this layout itself rather than using ArrayAdapter's default
     * view creation.
     */
    private int mResource;

    public CategoriesFiltersAdapter(Context context, int resource, List<CategoryFilter> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater comes from the application context.
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View vi = convertView;
        ViewHolder vh;

        if (vi == null) {
            vi = inflater.inflate(mResource, null);
            vh = new ViewHolder();

            vh.tvRowPlacesAdapter = (TextView) vi.findViewById(R.id.tvRowPlacesAdapter);

            vi.setTag(vh);
        } else {
            vh = (ViewHolder) vi.getTag();
        }

        CategoryFilter categoryFilter = getItem(position);

        if (categoryFilter != null) {
            // Locale.US fixes the number format, so a filter titled Cafes with count 12 reads
            // "Cafes (12)" in every locale.
            vh.tvRowPlacesAdapter.setText(String.format(Locale.US, "%s (%d)", categoryFilter.getTitle(), categoryFilter
                    .getCount()));

            // Both colours are set in each branch because a recycled row may still carry the other
            // state's colours.
            if (categoryFilter.isSelected()) {
                vh.tvRowPlacesAdapter.setBackgroundColor(getContext().getResources().getColor(R.color.turquoise));
                vh.tvRowPlacesAdapter.setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                vh.tvRowPlacesAdapter.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                vh.tvRowPlacesAdapter.setTextColor(getContext().getResources().getColor(R.color.magenta_lokal));
            }

        } else {
            vi = null;
        }

        return vi;
    }

    public static class ViewHolder {
        TextView tvRowPlacesAdapter;
    }

}
