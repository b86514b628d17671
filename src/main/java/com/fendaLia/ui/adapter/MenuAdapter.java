/*
 * Renders an array of MenuItem entries as menu rows: each is a text view with the item's icon on
 * its left, its string, an optional extra bottom margin and colors that mark one selected
 * position. The selected index is fixed when the adapter is built.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;

public class MenuAdapter extends ArrayAdapter<MenuItem> {
    /**
     * Icons are drawn at 80 percent of their intrinsic size.
     */
    private final static float IMAGE_RATIO = 0.8F;

    private int selected;

    public MenuAdapter(Context context, MenuItem[] menuItems, int selected) {
        super(context, R.layout.menu_item, menuItems);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_item, null);
        }

        Drawable itemDrawable = getContext().getResources().getDrawable(getItem(position).getImageId());
        // setCompoundDrawables draws with these bounds, for example a 48 by 48 icon is drawn at 38
        // by 38, since 38.4 is truncated.
        itemDrawable.setBounds(0, 0, (int) (itemDrawable.getIntrinsicWidth() * IMAGE_RATIO), (int) (itemDrawable.getIntrinsicHeight() * IMAGE_RATIO));
        TextView textView = (TextView) convertView.findViewById(R.id.menu_item_text);
        textView.setCompoundDrawables(itemDrawable, null, null, null);
        textView.setText(getItem(position).getStringId());
        
        LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
        // The bottom margin is reset to 0 when not needed, because a recycled row may still carry
        // another item's margin.
        marginParams.setMargins(0, 0, 0, getItem(position).hasExtraMargin()? parent.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_margin):0);
        textView.setLayoutParams(marginParams);
        

        // The selected row is turquoise with white text; all others get the selector background.
        if (position == selected) {
           textView.setBackgroundResource(R.color.turquoise);
            textView.setTextColor(Color.WHITE);            
        } else {
        	textView.setBackgroundResource(R.drawable.menu_item_slector);
        	        	 
        	// A color resource id of 0 means the item gives no color, so the text falls back to
        	// white.
        	if(getItem(position).getTextColorResourceId() != 0)
        		textView.setTextColor(parent.getContext().getResources().getColor(getItem(position).getTextColorResourceId()));
        	else
        		textView.setTextColor(Color.WHITE);
        }

        return convertView;
    }

}
