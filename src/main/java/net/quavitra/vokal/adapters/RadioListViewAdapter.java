/*
 * Feeds a ListView from one mixed list in which section headers and stations sit side by side.
 * getView reuses the row view it is given or builds a new RadioListViewItem, then branches on the
 * item's type. A ListSection turns the row into a header showing its title, and a Station turns it
 * into a station row. Counts and lookups treat a null list as empty.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.views.RadioListViewItem;

/**
 * Listview adapter that is used to bind the list view items together
 *
 */
public class RadioListViewAdapter extends BaseAdapter {
    private final ArrayList<Object> items;
    private Context context;

    public RadioListViewAdapter(Context context, ArrayList<Object> radioItemList) {
        this.items = radioItemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            // An out-of-range position returns null instead of throwing, and getView then matches
            // it against neither type.
            if (i > -1 && i < items.size()) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RadioListViewItem radioListViewItem;
        if (convertView != null) {
            // The recycled view is cast to RadioListViewItem, since getView returns no other kind
            // of view.
            radioListViewItem = (RadioListViewItem) convertView;
        } else {
            //Create a new view (There's not one to reuse)
            radioListViewItem = new RadioListViewItem(context);
        }
        Object radioListData = getItem(i);

        if (radioListData instanceof ListSection) {
            radioListViewItem.showGroupHeader(true);
            radioListViewItem.setHeaderTitle(((ListSection) radioListData).getTitle());
        } else if (radioListData instanceof Station) {
            radioListViewItem.showGroupHeader(false);
            radioListViewItem.setStation((Station) radioListData);
        }
        return radioListViewItem;
    }
}
