package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.util.MelonLog;

import java.util.List;

public class ItemAdapter  extends BaseAdapter
{
	private static final String TAG = "ItemAdapter";
	private Activity activity;
	private List<FilterItem> data;
	private LayoutInflater inflater;

	public ItemAdapter(Activity activity, List<FilterItem> data)
	{
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount()
	{
		// A null list shows as an empty list.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return (data == null) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	/**
	 * Replaces the list by reference and redraws; the new list may be null.
	 */
	public void changeDataSet(List<FilterItem> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}
	 
	 
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null)
		{
			// Uses the same row layout as the group rows of ExpandableFilterItemAdapter.
			vi = inflater.inflate(R.layout.activity_explore_wherelist_group_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.parentLL = (LinearLayout) vi.findViewById(R.id.parentLayout);
			holder.itemImage = (ImageView) vi.findViewById(R.id.profileImage);

			vi.setTag(holder);

		}
		else
			holder = (ViewHolder) vi.getTag();

		final FilterItem item = data.get(position);

		if (item != null)
		{
			holder.title.setText(item.getTitle());
			holder.itemImage.setBackgroundDrawable(getAndroidDrawable(activity, item.getIcon()));

			// Both branches set text color and background, so a recycled row never keeps the
			// previous item's colors.
			if (item.isSelected())
			{
				holder.title.setTextColor(activity.getResources().getColor(R.color.white));
				holder.parentLL.setBackgroundColor(activity.getResources().getColor(R.color.turquoise));
			}
			else
			{
				holder.title.setTextColor(activity.getResources().getColor(R.color.pink));
				holder.parentLL.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.filter_item));
			}
		}

		return vi;
	}


	/**
	 * Returns the drawable for the specified name.
	 *
	 * @param act
	 *           The activity whose resources are used.
	 * @param pDrawableName
	 *           The name of the drawable resource.
	 * @return The drawable, or <code>null</code> if no matching resource exists.
	 */
	public static Drawable getAndroidDrawable(Activity act, String pDrawableName)
	{
		/*
		 * Replace the "marker_" prefix with 'a' and add an 's' to the end so as to make it compatible
		 * with drawable names.
		 */
		String drawableName = pDrawableName.replace("marker_", "a") + "s";

		Resources resources = act.getResources();
		int resourceId = resources.getIdentifier(drawableName, "drawable", act.getPackageName());

		// getIdentifier returns 0 when no drawable has that name.
		if (resourceId == 0)
		{
			MelonLog.d(TAG, "returning  false drawable");
			return null;
		}
		else
		{
			MelonLog.d(TAG, "returning drawable");
			return resources.getDrawable(resourceId);
		}
	}

	public static class ViewHolder
	{
		TextView title;
		LinearLayout parentLL;
		ImageView itemImage;
	}
	

	/**
	 * Sets the 'selected' parameter to all the items in the list.
	 * @param selected
	 */
	public void setSelectedForAllElements(boolean selected)
	{
		// A null list has no elements to select.
		if (data == null)
		{
			return;
		}
		for(FilterItem item: data)
		{
			item.setSelected(selected);
		}
	}
}
