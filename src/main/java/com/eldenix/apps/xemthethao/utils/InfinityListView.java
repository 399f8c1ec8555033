/*
 * Pages data into the list. setAdapter resets the count and loads the first page, and onScroll
 * asks for the next page once the last row is visible. Each load runs loadMore on a thread-pool
 * thread and hands the result back on the UI thread. One in-flight flag keeps loads one at a time,
 * so each skip equals the number of items already added.
 */
package com.eldenix.apps.xemthethao.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collection;

/**
 * A list that loads its adapter's items a page at a time: the first page once the adapter is set,
 * the next whenever the last row is shown while the adapter has more data.
 */
public class InfinityListView extends ListView implements AbsListView.OnScrollListener {

    public interface IInfinityAdapter {
        void addItems(Collection<Object> items);

        Collection loadMore(int skip, int limit);

        boolean hasMoreData();
    }

    private static final int PAGE_SIZE = 10;

    private IInfinityAdapter infinityAdapter;
    /** Items handed to addItems so far. */
    private int loadedCount;
    private boolean loading = false;

    public InfinityListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement IInfinityAdapter and extend BaseAdapter, since this cast and
        // the one after each load throw otherwise.
        infinityAdapter = (IInfinityAdapter) adapter;
        loadedCount = 0;
        loadNextPage();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This holds once the last row is on screen. An empty list never asks again from
        // scrolling, so an empty first page leaves the list empty.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void loadNextPage() {
        if (loading || infinityAdapter == null || !infinityAdapter.hasMoreData()) {
            return;
        }
        loading = true;
        final IInfinityAdapter adapter = infinityAdapter;
        new AsyncTask<Integer, Void, Collection<Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            protected Collection<Object> doInBackground(Integer... skip) {
                // Example: a first page of 10 makes loadedCount 10 and a second page of 3 makes it
                // 13, so the next load calls loadMore(13, 10).
                return adapter.loadMore(skip[0], PAGE_SIZE);
            }

            @Override
            protected void onPostExecute(Collection<Object> items) {
                adapter.addItems(items);
                loadedCount += items.size();
                ((BaseAdapter) adapter).notifyDataSetChanged();
                // The flag is cleared only after the items are added, so a scroll callback during
                // a load cannot start a second load with the same skip.
                loading = false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadedCount);
    }
}
