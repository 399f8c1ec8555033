/*
 * Joins several adapters into one list, each preceded by its own title view. Parts are shown in
 * the order addPart received them. Each position is mapped by walking the parts, taking off one
 * row for the title and then the part's item count. Subclasses read parts directly to change that
 * mapping.
 */
package com.eldenix.apps.xemthethao.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MixAdapter extends BaseAdapter {
    /**
     * Pairs a ready-made title view, returned unchanged for the title row, with the adapter for
     * that part's items.
     */
    public static class AdapterPart {
        View title;
        BaseAdapter adapter;

        public AdapterPart(View t, BaseAdapter adapter) {
            title = t;
            this.adapter = adapter;
        }
    }

    protected List<AdapterPart> parts;

    public MixAdapter() {
        parts = new ArrayList<MixAdapter.AdapterPart>();
    }

    public void addPart(AdapterPart part) {
        parts.add(part);
    }

    /**
     * Counts each part's title row and its items.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (AdapterPart part : parts) {
            count += 1 + part.adapter.getCount();
        }
        return count;
    }

    /**
     * Gives the items of one part only, without its title row.
     */
    public int getCount(int index) {
        return parts.get(index).adapter.getCount();
    }

    /**
     * Maps a row as getView does: with parts of 2 and 3 items, row 5 is the second part's index 1.
     * Title rows and a position past the end give null.
     */
    @Override
    public Object getItem(int position) {
        int index = position;
        for (int i = 0; i < parts.size(); ++i) {
            if (index == 0) {
                return null;
            }
            --index;
            if (index < parts.get(i).adapter.getCount()) {
                return parts.get(i).adapter.getItem(index);
            } else {
                index = index - parts.get(i).adapter.getCount();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so rows have no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position;
        for (int i = 0; i < parts.size(); ++i) {
            if (index == 0) {
                // Returns the same title view object every time; convertView is not used for title
                // rows.
                return parts.get(i).title;
            }
            --index;
            if (index < parts.get(i).adapter.getCount()) {
                return parts.get(i).adapter.getView(index, convertView, parent);
            }
            index = index - parts.get(i).adapter.getCount();
        }

        // A position past the last part gives null.
        return null;
    }
    
    public AdapterPart getPart(int index) {
        return parts.get(index);
    }
}
