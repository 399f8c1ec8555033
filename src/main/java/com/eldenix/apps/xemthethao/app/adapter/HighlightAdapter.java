/*
 * Shows highlight clips in two titled sections. Row 0 is the "Mới nhất" title and row
 * HIGHLIGH_DELIMITER_COUNT is the "Gần đây" title; every other row maps to an item by subtracting
 * the title rows above it. Pages come from loadMore, which queries the highlight API by offset and
 * limit, and they reach the shared items list through addItems. An empty or unparsed page clears
 * hasMoreData for good. setImageFetcher has to be called before the first item row is drawn,
 * because setImage uses the fetcher.
 */
package com.eldenix.apps.xemthethao.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.apps.xemthethao.app.DummyApplication;
import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.InfinityListView.IInfinityAdapter;
import com.eldenix.apps.xemthethao.utils.NetworkUtils;
import com.eldenix.apps.xemthethao.utils.Utils;
import com.eldenix.apps.xemthethao.utils.imagecache.ImageFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class HighlightAdapter extends BaseAdapter implements
		IInfinityAdapter {

	Context mContext;
	public List<HighlightInfo> items;
	SimpleDateFormat dateFormater;
	LayoutInflater inflater;
	private boolean hasMoreData = true;

	private ImageFetcher mImageFetcher;

	public HighlightAdapter(Context appContext, List<HighlightInfo> items) {
		mContext = appContext;
		this.items = items;
		// Formats item dates as day/month/year in the default time zone.
		dateFormater = new SimpleDateFormat("dd/MM/yyyy");
		// Used only for the title rows; getItemView gets its own inflater from mContext.
		inflater = (LayoutInflater) DummyApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Items plus their title rows: "Mới nhất" once there is an item, "Gần đây" once the first
	 * section is full.
	 */
	@Override
	public int getCount() {
		if (items.isEmpty()) {
			return 0;
		}
		// The first section holds HIGHLIGH_DELIMITER_COUNT - 1 items. If that constant were 5, 3
		// items would give 4 rows, and 7 items would give 9 rows with titles at rows 0 and 5.
		return items.size() + (items.size() < Constants.HIGHLIGH_DELIMITER_COUNT ? 1 : 2);
	}

	/**
	 * The item a row shows, as getView maps it; null for a title row.
	 */
	@Override
	public Object getItem(int position) {
		if (position == 0 || position == Constants.HIGHLIGH_DELIMITER_COUNT) {
			return null;
		}
		// Uses the same offset as getView: with the constant at 5, row 3 is item 2 and row 6 is
		// item 4.
		return items.get(position < Constants.HIGHLIGH_DELIMITER_COUNT ? position - 1 : position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Title rows are inflated anew on each call and carry no tag, so convertView is ignored
		// here.
		if (position == 0) {
			view = inflater.inflate(R.layout.mix_list_title, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText("Mới nhất");
		} else if (position == Constants.HIGHLIGH_DELIMITER_COUNT) {
			view = inflater.inflate(R.layout.mix_list_title, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText("Gần đây");
		} else {
			int i = position;
			if (i < Constants.HIGHLIGH_DELIMITER_COUNT) {
				--i;
			} else {
				i-=2;
			}
			view = getItemView(i, convertView, parent);
		}
		return view;
	}

	private class ViewHolder {
		TextView matchName;
		TextView matchTime;
		ImageView highlightImg;
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled title row has no tag, so it fails this test and a fresh item layout is
		// inflated instead.
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.highlight_list_item, null);
			holder = new ViewHolder();
			holder.highlightImg = (ImageView) view
					.findViewById(R.id.highlightImg);
			holder.matchName = (TextView) view.findViewById(R.id.matchName);
			holder.matchTime = (TextView) view.findViewById(R.id.matchTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getDate and TIME_ZONE_DIFF are both in seconds; their difference is scaled to
		// milliseconds for Date.
		Date date = new Date(items.get(position).getDate() * 1000
				- Constants.TIME_ZONE_DIFF * 1000);
		holder.matchTime.setText(dateFormater.format(date));
		holder.matchName.setText(items.get(position).getTitle());
		setImage(holder.highlightImg, items.get(position).getImage());

		return view;
	}

	public void setImage(ImageView img, String url) {
		// mImageFetcher must have been set through setImageFetcher, or this call throws a
		// NullPointerException.
		mImageFetcher.loadImage(url, img);
	}

	@Override
	public void addItems(Collection<Object> newItems) {
		for (Object o : newItems) {
			// Appends to the list passed to the constructor; an element that is not a
			// HighlightInfo makes the cast throw ClassCastException.
			items.add((HighlightInfo) o);
		}
	}

	@Override
	public Collection loadMore(int skip, int limit) {
		// The page is returned, not stored, so the caller passes it to addItems.
		String params = "?offset=" + skip + "&limit=" + limit;
		String url = Constants.API_HIGHLIGHT + params;
		String resultS = NetworkUtils.getResponseFromGetRequest(url);
		List<HighlightInfo> result = Utils.parseHighlightsFromJSON(resultS);
		// A null or empty page ends loading for good, and an empty list is returned so callers
		// never get null.
		if (result == null || result.size() <= 0) {
			hasMoreData = false;
			result = new ArrayList<HighlightInfo>();
			Log.d("HighlightAdapter", "Could not get data from server!");
		}
		return result;
	}

	@Override
	public boolean hasMoreData() {
		return hasMoreData;
	}

	public void setImageFetcher(ImageFetcher fetcher) {
		this.mImageFetcher = fetcher;
	}
}
