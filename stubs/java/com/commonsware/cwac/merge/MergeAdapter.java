// Small working replacement for cwac-merge's MergeAdapter: added views and adapters in order, each
// of which can be hidden. Rows keep their own adapter's ids; views are not clickable rows.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergeAdapter extends BaseAdapter {
    private final List<Object> pieces = new ArrayList<>();
    private final Set<Object> inactive = new HashSet<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };
    /** Set by locate: the piece holding the position and the first view type of that piece. */
    private Object hit;
    private int typeBase;

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void setActive(View view, boolean active) {
        activate(view, active);
    }

    public void setActive(ListAdapter adapter, boolean active) {
        activate(adapter, active);
    }

    private void activate(Object piece, boolean active) {
        if (active) {
            inactive.remove(piece);
        } else {
            inactive.add(piece);
        }
        notifyDataSetChanged();
    }

    private int size(Object piece) {
        return inactive.contains(piece) ? 0 : piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
    }

    /** Returns the position within its piece. */
    private int locate(int position) {
        typeBase = 0;
        for (Object piece : pieces) {
            int n = size(piece);
            if (position < n) {
                hit = piece;
                return position;
            }
            position -= n;
            if (piece instanceof ListAdapter) {
                typeBase += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        // A position at or past the end throws here, so getItem, getItemId, getView,
        // getItemViewType and isEnabled throw too, unlike cwac-merge's MergeAdapter, whose
        // versions return null, -1 or false when no piece holds the position.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += size(piece);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int at = locate(position);
        return hit instanceof View ? hit : ((ListAdapter) hit).getItem(at);
    }

    @Override
    public long getItemId(int position) {
        int at = locate(position);
        return hit instanceof View ? position : ((ListAdapter) hit).getItemId(at);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int at = locate(position);
        return hit instanceof View ? (View) hit : ((ListAdapter) hit).getView(at, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return Math.max(1, count);
    }

    @Override
    public int getItemViewType(int position) {
        int at = locate(position);
        if (hit instanceof View) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = ((ListAdapter) hit).getItemViewType(at);
        return type < 0 ? type : typeBase + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int at = locate(position);
        return !(hit instanceof View) && ((ListAdapter) hit).isEnabled(at);
    }
}
