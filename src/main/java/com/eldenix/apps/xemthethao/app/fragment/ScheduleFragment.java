/*
 * Builds the schedule tab as a paging list of games that uses the activity's image fetcher. No
 * click listener is set, so tapping a row does nothing.
 */
package com.eldenix.apps.xemthethao.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.adapter.ScheduleAdapter;
import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.utils.InfinityListView;

import java.util.ArrayList;

/**
 * The upcoming games by day, a page at a time.
 */
public class ScheduleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScheduleAdapter adapter = new ScheduleAdapter(getActivity(), new ArrayList<GameInfo>());
        adapter.setImageFetcher(((MainActivity) getActivity()).getImageFetcher());
        InfinityListView listView = new InfinityListView(getActivity());
        // setAdapter starts the first page load, and later pages load as the last row scrolls into
        // view.
        listView.setAdapter(adapter);
        return listView;
    }
}
