/*
 * Builds the live tab the same way as the other tabs: InfinityListView loads pages into an
 * initially empty LiveAdapter, and a tap on any row opens LiveVideoActivity for that game.
 */
package com.eldenix.apps.xemthethao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldenix.apps.xemthethao.app.activity.LiveVideoActivity;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.adapter.LiveAdapter;
import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.InfinityListView;

import java.util.ArrayList;

/**
 * The live games; tapping one opens its live video.
 */
public class LiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LiveAdapter adapter = new LiveAdapter(getActivity(), new ArrayList<GameInfo>());
        // The host must be MainActivity, which supplies the image fetcher.
        adapter.setImageFetcher(((MainActivity) getActivity()).getImageFetcher());
        InfinityListView listView = new InfinityListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the highlights tab, rows here are used as games with no null check.
                GameInfo game = (GameInfo) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
                // This is an int extra under EXTRA_MESSAGE, the same form the live notification in
                // DummyApplication sends.
                intent.putExtra(Constants.EXTRA_MESSAGE, game.getId().intValue());
                startActivity(intent);
            }
        });
        return listView;
    }
}
