/*
 * Backs a ListView with one row per ListSection<Show>. Each row is drawn by an
 * OnDemandListViewItem, which getView reuses from convertView when the list offers one.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.views.OnDemandListViewItem;

public class OnDemandListViewAdapter extends BaseAdapter {
    private final ArrayList<ListSection<Show>> items;
    private Context context;

    public OnDemandListViewAdapter(Context context, ArrayList<ListSection<Show>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        // Lookups that are out of range or hit a null list return null instead of throwing.
        if (items != null && i > -1 && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnDemandListViewItem item;
        if (convertView != null) {
            item = (OnDemandListViewItem) convertView;
        } else {
            item = new OnDemandListViewItem(context);
        }

        Object object = getItem(position);
        // A null from getItem fails this check, and the recycled view is then returned with its
        // earlier section still set.
        if (object instanceof ListSection) {
            item.setListSection((ListSection<Show>) object);
        }
        return item;
    }
}
