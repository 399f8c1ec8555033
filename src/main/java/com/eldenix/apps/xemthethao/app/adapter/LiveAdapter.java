/*
 * Lists live games, one row each, with no section titles. loadMore ignores skip and limit and
 * fetches the whole live list from API_LIVE; the caller then adds it through addItems. hasMoreData
 * follows from the list itself, so loading continues only while no game has been added.
 * setImageFetcher has to be called before rows are drawn.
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

public class LiveAdapter extends BaseAdapter implements IInfinityAdapter {

	Context mContext;

	public List<GameInfo> items;
	private final SimpleDateFormat dateFormater;
	private ImageFetcher mImageFetcher;

	public LiveAdapter(Context appContext, List<GameInfo> objects) {
		mContext = appContext;
		items = objects;
		// Shows only hour and minute, in the default time zone.
		dateFormater = new SimpleDateFormat("HH:mm");
	}

	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView gameImg;
		TextView leagueName;
		TextView time;
		TextView gameName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is reused only when it carries a ViewHolder tag; otherwise the row is
		// inflated and its views are looked up once.
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.live_list_item, null);
			holder = new ViewHolder();
			holder.leagueName = (TextView) view.findViewById(R.id.leagueName);
			holder.time = (TextView) view.findViewById(R.id.matchTime);
			holder.gameName = (TextView) view.findViewById(R.id.gameName);
			holder.gameImg = (ImageView) view.findViewById(R.id.liveImg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getTime is a string of seconds, parsed and scaled to milliseconds; a non-numeric value
		// throws NumberFormatException.
		Date time = new Date(
				Long.parseLong(items.get(position).getTime()) * 1000);
		holder.time.setText(dateFormater.format(time));
		holder.leagueName.setText(items.get(position).getCname());
		holder.gameName.setText(Utils.getMatchName(items.get(position)));
		setImage(holder.gameImg, items.get(position).getTeamHomeLogo());
		return view;
	}

	@Override
	public void addItems(Collection<Object> newItems) {
		for (Object o : newItems) {
			items.add((GameInfo) o);
		}
	}

	@Override
	public Collection loadMore(int skip, int limit) {
		String url = Constants.API_LIVE;
		String resultS = NetworkUtils.getResponseFromGetRequest(url);
		List<GameInfo> result = Utils.parseGamesFromJSON(resultS);
		// Only a null parse result is replaced; an empty list is returned as it is. hasMoreData is
		// left alone because it follows from items.
		if (result == null) {
			result = new ArrayList<GameInfo>();
			Log.d("LiveAdapter", "Could not get data from server!");
		}
		return result;
	}

	@Override
	public boolean hasMoreData() {
		// An empty list gives true, and any added game makes it false. An empty page leaves the
		// list empty, so loading is asked for again.
		return items.size() == 0;
	}

	public void setImage(ImageView img, String url) {
		// Needs setImageFetcher called first, or this throws a NullPointerException.
		mImageFetcher.loadImage(url, img);
	}
}
