/*
 * Adapts a list of FilterItem objects to an expandable list: each item is a group row, and its sub
 * filter items, when present, are its child rows. Group and child rows are built the same way. A
 * view holder caches the row's widgets on first inflation, later calls reuse it through the view
 * tag, and the title and colors are then refreshed from the item's selected flag. Group rows also
 * show an icon found by name through getAndroidDrawable. The adapter keeps the caller's list as
 * given, so selection flags changed through setSelectedForAllElements or elsewhere show up the
 * next time rows are drawn.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.util.MelonLog;

import java.util.List;

/**
 * Expandable list adapter for filter items and their sub filter items.
 */
public class ExpandableFilterItemAdapter extends BaseExpandableListAdapter
{
   /**
    * Log tag used by getAndroidDrawable.
    */
   private final static String TAG = ExpandableFilterItemAdapter.class.getSimpleName();
   
   private Context context;
   private LayoutInflater inflater;
   private List<FilterItem> filterItems;

   /**
    * Constructor for this adapter.
    * 
    * @param context Application context.
    * @param filterItems List of items to render.
    */
   public ExpandableFilterItemAdapter(Context context, List<FilterItem> filterItems)
   {
      this.context = context;
      this.filterItems = filterItems;

      // The inflater is fetched once here and reused for every new group and child row.
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public int getGroupCount()
   {
      return filterItems.size();
   }

   @Override
   public int getChildrenCount(int groupPosition)
   {
      FilterItem filterGroup = filterItems.get(groupPosition);
      // A group whose sub filter list is null reports zero children instead of failing, so it
      // expands to nothing.
      return filterGroup.getSubFilterItems() == null ? 0 : filterGroup.getSubFilterItems().size();
   }

   @Override
   public FilterItem getGroup(int groupPosition)
   {
      return this.filterItems.get(groupPosition);
   }

   @Override
   public FilterItem getChild(int groupPosition, int childPosition)
   {
      return this.filterItems.get(groupPosition).getSubFilterItems().get(childPosition);
   }

   @Override
   public long getGroupId(int groupPosition)
   {
      // Ids come from the item's identifier, not its position, which is what lets hasStableIds
      // return true below.
      return this.filterItems.get(groupPosition).getIdentifier();
   }

   @Override
   public long getChildId(int groupPosition, int childPosition)
   {
      return this.filterItems.get(groupPosition).getSubFilterItems().get(childPosition).getIdentifier();
   }

   @Override
   public boolean hasStableIds()
   {
      // Stable ids let the list keep expanded state tied to items when the data set changes; this
      // holds only while identifiers are unique and unchanged.
      return true;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent)
   {
      View view = null;
      GroupItemViewHolder holder;
      FilterItem filterItem = getGroup(groupPosition);

      // A null convertView means no recycled row is available, so a fresh layout is inflated and
      // its widgets are cached in a holder stored as the view's tag.
      if (convertView == null)
      {
         view = inflater.inflate(R.layout.activity_explore_wherelist_group_item, null);

         holder = new GroupItemViewHolder();
         holder.title = (TextView) view.findViewById(R.id.title);
         holder.parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
         holder.itemImage = (ImageView) view.findViewById(R.id.profileImage);

         view.setTag(holder);
      }
      else
      {
         view = convertView;
         holder = (GroupItemViewHolder) view.getTag();
      }

      if (filterItem != null)
      {
         holder.title.setText(filterItem.getTitle());
         // When no drawable matches the icon name, getAndroidDrawable returns null and the image
         // background is cleared, so a recycled row does not keep the previous item's icon.
         holder.itemImage.setBackgroundDrawable(getAndroidDrawable(context, filterItem.getIcon()));
         
         // Both branches set the text color and the background, so a recycled row always shows the
         // current item's state: white on turquoise when selected, pink on the filter_item
         // drawable otherwise.
         if (filterItem.isSelected())
         {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.turquoise));
         }
         else
         {
            holder.title.setTextColor(context.getResources().getColor(R.color.pink));
            holder.parentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_item));
         }
      }

      return view;
   }
   
   /**
    * Returns the drawable for the specified parameter.
    * 
    * @param context
    *           The <code>Context</code> to be used for the decoding of the <code>Drawable</code>
    * @param pDrawableName
    *           The name of the drawable resource.
    * @return The drawable, or <code>null</code> if no matching resource exists.
    */
   public static Drawable getAndroidDrawable(Context context, String pDrawableName)
   {
      /*
       * Replace the "marker_" prefix with 'a' and add an 's' to the end so as to make it compatible
       * with drawable names.
       */
      String drawableName = pDrawableName.replace("marker_", "a") + "s";

      Resources resources = context.getResources();

      // Lookup uses the mapped name, for example "marker_cafe" becomes "acafes"; getIdentifier
      // returns 0 when this package has no drawable of that name.
      int resourceId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

      // Zero is the not-found value, so the caller gets null rather than an exception.
      if (resourceId == 0)
      {
         MelonLog.d(TAG, "returning  false drawable" );
         return null;
      }
      else
      {
         MelonLog.d(TAG, "returning drawable");
         return resources.getDrawable(resourceId);
      }
   }

   @Override
   public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
         ViewGroup parent)
   {
      View view = null;
      ChildItemViewHolder holder;

      FilterItem filterItem = getChild(groupPosition, childPosition);

      if (convertView == null)
      {
         view = inflater.inflate(R.layout.activity_explore_wherelist_sub_group_item, null);

         holder = new ChildItemViewHolder();
         holder.title = (TextView) view.findViewById(R.id.title);
         holder.parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

         view.setTag(holder);
      }
      else
      {
         view = convertView;
         holder = (ChildItemViewHolder) view.getTag();
      }

      // Child rows have no icon; otherwise they use the same selected and unselected styling as
      // group rows.
      if (filterItem != null)
      {
         holder.title.setText(filterItem.getTitle());
         
         if (filterItem.isSelected())
         {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.turquoise));
         }
         else
         {
            holder.title.setTextColor(context.getResources().getColor(R.color.pink));
            holder.parentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_item));
         }
      }

      return view;
   }

   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition)
   {
      // Every child can be selected, so child clicks reach the list's child click listener.
      return true;
   }
   
   /**
    * Sets the 'selected' state for all the parent and child elements in the filterItems array.
    * 
    * @param selected New state for all elements.
    */
   public void setSelectedForAllElements(boolean selected)
   {
      // Only the model flags change here; notifyDataSetChanged is not called, so visible rows keep
      // their old colors until the caller triggers a redraw.
      for(FilterItem filterItem: filterItems)
      {
         filterItem.setSelected(selected);
         
         // Groups with a null or empty sub list skip the inner loop, so only the group's own flag
         // is set.
         if (filterItem.getSubFilterItems() != null && !filterItem.getSubFilterItems().isEmpty())
         {
            for(FilterItem childFilterItem: filterItem.getSubFilterItems())
            {
               childFilterItem.setSelected(selected);
            }
         }
      }
   }

   /**
    * Caches a child row's widgets so getChildView avoids repeated findViewById calls on recycled
    * views.
    */
   public static class ChildItemViewHolder
   {
      TextView title;
      LinearLayout parentLayout;
   }

   /**
    * Group row counterpart of ChildItemViewHolder, adding the icon image.
    */
   public static class GroupItemViewHolder
   {
      TextView title;
      LinearLayout parentLayout;
      ImageView itemImage;
   }
}
