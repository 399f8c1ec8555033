/*
 * Lists scheduled games grouped under day titles. generateViewMap builds viewMap with one entry
 * per row: a day's start in seconds marks a title row, and a small number is an index into items.
 * getItem and getView tell the two apart by the threshold 10000. The map is rebuilt in the
 * constructor when items is non-empty and after each addItems, so games must come in through
 * addItems for the rows to follow. loadMore fetches pages by offset and limit, and an empty page
 * stops further loading.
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
import com.eldenix.apps.xemthethao.app.model.GameInfo;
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

public class ScheduleAdapter extends BaseAdapter implements
		IInfinityAdapter {

	Context mContext;
	public List<GameInfo> items;
	SimpleDateFormat dateFormater;
	LayoutInflater inflater;
	private boolean hasMoreData = true;

	private ImageFetcher mImageFetcher;

	// day start times (seconds) for section titles, item indexes otherwise
	List<Long> viewMap;


	private void generateViewMap() {
		viewMap = new ArrayList<Long>();
		// Starting at 0 makes the first game always open a new day title.
		Long lastDay = 0L;
		for (int i = 0; i < items.size(); ++i) {
			Long itemTime = Long.parseLong(items.get(i).getTime());
			// Rounds down to a multiple of 86400 seconds. Games at 90000, 100000 and 180000
			// seconds give the map [86400, 0, 1, 172800, 2]: rows 0 and 3 are titles, and row 4
			// shows game 2.
			itemTime -= itemTime%86400l;
			// Only consecutive games are compared, so each day gets a single title only when items
			// are sorted by time.
			if (!itemTime.equals(lastDay)) {
				viewMap.add(itemTime);
				lastDay = itemTime;
			}
			viewMap.add(Long.valueOf(i));
		}
	}

	public ScheduleAdapter(Context appContext, List<GameInfo> items) {
		mContext = appContext;
		this.items = items;
		dateFormater = new SimpleDateFormat("HH:mm");
		inflater = (LayoutInflater) DummyApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (items.size() > 0) {
			generateViewMap();
		}
	}

	/**
	 * Every row of the view map: the day titles and the games.
	 */
	@Override
	public int getCount() {
		// viewMap stays null until items exist, which gives 0 rows.
		return viewMap == null ? 0 : viewMap.size();
	}

	/**
	 * The game a row shows, as getView maps it; null for a day title row.
	 */
	@Override
	public Object getItem(int position) {
		Long i = viewMap.get(position);
		// This test holds only while item indexes stay at or below 10000 and day starts stay above
		// it.
		return i > 10000 ? null : items.get(i.intValue());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			// If the lookup throws the caught exception, the trace is printed and null is
			// returned.
			Long i = viewMap.get(position);
			if (i > 10000) {
				view = inflater.inflate(R.layout.mix_list_title, null);
				TextView textView = (TextView) view.findViewById(R.id.text);
				// Day starts are stored in seconds; getFriendlyDate receives milliseconds.
				textView.setText(Utils.getFriendlyDate(i*1000));
			} else {
				// Passes the item index, not the row, so the shading in getItemView alternates by
				// game across the whole list rather than within a day.
				view = getItemView(i.intValue(), convertView, parent);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		} 
		return view;
	}

	private class ViewHolder {
		TextView team1Name;
		TextView time;
		TextView team2Name;
		ImageView team1Logo;
		ImageView team2Logo;
		TextView leagueName;
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.schedule_list_item, null);
			holder = new ViewHolder();
			holder.leagueName = (TextView) view.findViewById(R.id.leagueName);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.team1Name = (TextView) view.findViewById(R.id.team1Name);
			holder.team2Name = (TextView) view.findViewById(R.id.team2Name);
			holder.team1Logo = (ImageView) view.findViewById(R.id.team1Logo);
			holder.team2Logo = (ImageView) view.findViewById(R.id.team2Logo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Even item indexes get evenRow and odd ones get oddRow; in the map example above, games 0
		// and 2 share a colour.
		int color = position % 2 == 0 ? mContext.getResources().getColor(R.color.evenRow) : mContext.getResources().getColor(R.color.oddRow);
		view.setBackgroundColor(color);
		// The game time and TIME_ZONE_DIFF are both in seconds; their difference is scaled to
		// milliseconds.
		Date date = new Date(
				Long.parseLong(items.get(position).getTime()) * 1000
						- Constants.TIME_ZONE_DIFF * 1000);
		holder.time.setText(dateFormater.format(date));
		holder.leagueName.setText(items.get(position).getCname());
		holder.team1Name.setText(items.get(position).getTeamHome());
		setImage(holder.team1Logo, items.get(position).getTeamHomeLogo());
		holder.team2Name.setText(items.get(position).getTeamAway());
		setImage(holder.team2Logo, items.get(position).getTeamAwayLogo());
		
		return view;
	}

	@Override
	public void addItems(Collection<Object> newItems) {
		for (Object o : newItems) {
			items.add((GameInfo) o);
		}
		// Every page triggers a rebuild of the whole map from all items.
		generateViewMap();
	}

	@Override
	public Collection loadMore(int skip, int limit) {
		String params = "?offset=" + skip + "&limit=" + limit;
		String url = Constants.API_SCHEDULE + params;
		String resultS = NetworkUtils.getResponseFromGetRequest(url);
		List<GameInfo> result = Utils.parseGamesFromJSON(resultS);
		// A null or empty page sets hasMoreData to false for good and returns an empty list
		// instead of null.
		if (result == null || result.size() <= 0) {
			hasMoreData = false;
			result = new ArrayList<GameInfo>();
			Log.d("ScheduleAdapter", "Could not get data from server!");
		}
		return result;
	}

	@Override
	public boolean hasMoreData() {
		return hasMoreData;
	}

	public void setImage(ImageView img, String url) {
		// Needs setImageFetcher called first, or this throws a NullPointerException.
		mImageFetcher.loadImage(url, img);
	}

	public void setImageFetcher(ImageFetcher fetcher) {
		this.mImageFetcher = fetcher;
	}
}
