/*
 * Builds the highlights tab as a paging list: an empty adapter goes to InfinityListView, whose
 * setAdapter fetches the first page, and a tap on an item row starts HighlightVideoActivity with
 * that highlight's string id.
 */
package com.eldenix.apps.xemthethao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldenix.apps.xemthethao.app.activity.HighlightVideoActivity;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.adapter.HighlightAdapter;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.InfinityListView;

import java.util.ArrayList;

/**
 * The highlights, a page at a time; tapping one plays it, tapping a title row does nothing.
 */
public class HighlightFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HighlightAdapter adapter = new HighlightAdapter(getActivity(), new ArrayList<HighlightInfo>());
        // The host must be MainActivity, or this cast throws.
        adapter.setImageFetcher(((MainActivity) getActivity()).getImageFetcher());
        InfinityListView listView = new InfinityListView(getActivity());
        // The adapter must implement IInfinityAdapter and extend BaseAdapter, because
        // InfinityListView casts it to both; this call also starts the first page load.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HighlightInfo highlight = (HighlightInfo) adapter.getItem(position);
                // HighlightAdapter.getItem gives null for section title rows, so taps on them are
                // ignored here.
                if (highlight != null) {
                    Intent intent = new Intent(getActivity(), HighlightVideoActivity.class);
                    intent.putExtra(Constants.EXTRA_MESSAGE, highlight.getId());
                    startActivity(intent);
                }
            }
        });
        return listView;
    }
}
