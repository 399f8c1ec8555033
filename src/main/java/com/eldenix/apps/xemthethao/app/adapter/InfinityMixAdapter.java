/*
 * Extends the titled multi-part list so that parts appear one after another as they fill. Row
 * counts, items and views stop after the first part whose adapter still reports more data, which
 * keeps later parts hidden until that part is exhausted. Every part adapter must implement
 * IInfinityAdapter, because each method casts it. loadMore turns the list-wide skip into an offset
 * local to one part, and addItems hands the page to the first unfinished part.
 */
package com.eldenix.apps.xemthethao.app.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldenix.apps.xemthethao.utils.InfinityListView.IInfinityAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class InfinityMixAdapter extends MixAdapter implements IInfinityAdapter {

	@Override
	public void addItems(Collection<Object> newItems) {
		// add to the first part that still has more data
		for (AdapterPart part : parts) {
			IInfinityAdapter adapter = (IInfinityAdapter) part.adapter;
			if (adapter.hasMoreData()) {
				// If no part reports more data, the page is added nowhere.
				adapter.addItems(newItems);
				break;
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Collection loadMore(int skip, int limit) {
		Log.d("InfinityMixAdapter", "loadMore: " + skip + ", " + limit);
		// Worked case: two parts, the first exhausted with 4 items, and skip 6. start becomes 5,
		// which exceeds 4, so start drops to 1 and part two is tried. There start becomes 0 and
		// that part loads from offset 0.
		int start = skip;
		int mLimit = limit;
		int i = 0;
		Collection result = new ArrayList();
		while (i < parts.size() && mLimit > 0) {
			Log.d("InfinityMixAdapter", "Load from part: " + i + ": " + start
					+ " - " + mLimit);
			// Together with the decrement below, this removes the part's title row from start
			// without going below zero.
			if (start == 0) {
				++start;
			}
			--start;
			BaseAdapter partAdapter = parts.get(i).adapter;
			if (start <= partAdapter.getCount()) {
				Collection loaded = ((IInfinityAdapter) partAdapter).loadMore(start, mLimit);
				result.addAll(loaded);
				// Only an empty page moves on to the next part: addItems puts a page in one part.
				if (loaded.size() == 0) {
					start = start - partAdapter.getCount() + loaded.size();
					mLimit = mLimit - loaded.size();
					++i;
					continue;
				}
				break;
			} else {
				// A part that is asked past its end but still has data stops the walk and returns
				// what was collected so far.
				if (((IInfinityAdapter) partAdapter).hasMoreData() == false) {
					start = start - partAdapter.getCount();
					++i;
					continue;
				} else {
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasMoreData() {
		boolean result = false;
		for (AdapterPart part : parts) {
			IInfinityAdapter p = (IInfinityAdapter) part.adapter;
			if (p.hasMoreData()) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		// Counts each visited part's title row plus its items, stopping after the first part that
		// still has more data.
		int count = 0;
		for (AdapterPart part : parts) {
			++count;
			count += part.adapter.getCount();
			if (((IInfinityAdapter) part.adapter).hasMoreData()) {
				break;
			}
		}
		if (count == parts.size()) {
			// no items added yet
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Maps rows as MixAdapter does, except that rows past an unfinished part give null,
		// matching getView.
		int index = position;
		for (int i = 0; i < parts.size(); ++i) {
			if (index == 0) {
				return null;
			}
			index--;
			if (index < parts.get(i).adapter.getCount()) {
				return parts.get(i).adapter.getItem(index);
			} else {
				if (((IInfinityAdapter) parts.get(i).adapter).hasMoreData()) {
					break;
				} else {
					index = index - parts.get(i).adapter.getCount();
				}
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		for (int i = 0; i < parts.size(); ++i) {
			if (index == 0) {
				return parts.get(i).title;
			}
			--index;
			if (index < parts.get(i).adapter.getCount()) {
				return parts.get(i).adapter
						.getView(index, convertView, parent);
			}
			if (((IInfinityAdapter) parts.get(i).adapter).hasMoreData()) {
				break;
			} else {
				index -= parts.get(i).adapter.getCount();
			}
		}

		return null;
	}
}
