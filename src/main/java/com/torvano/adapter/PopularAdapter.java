package com.torvano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.model.LoadAllTopShowRooms;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Grid adapter for the popular items from data.getPopularList(). Each cell shows the item's image,
 * columnWidth pixels square, and its name.
 */
public class PopularAdapter extends BaseAdapter {

	// - class members
	private FragmentActivity activity;
	private LayoutInflater inflater = null;
	LoadAllTopShowRooms data;
	DisplayImageOptions options;
	int columnWidth;

	public PopularAdapter(FragmentActivity a, int columnWidth, LoadAllTopShowRooms data) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columnWidth = columnWidth;
		this.data = data;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		// Null data or a null list counts as zero items.
		if (data != null && data.getPopularList() != null)
			return data.getPopularList().size();
		else
			return 0;
	}

	public LoadAllTopShowRooms.ShowRoomIphone getItem(int position) {
		return data.getPopularList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_object, null);

			holder = new ViewHolder();

			holder.mimageView = (ImageView) convertView.findViewById(R.id.imageView);
			// The image is a square of the grid's column width.
			holder.mimageView.getLayoutParams().height = columnWidth;
			holder.mimageView.getLayoutParams().width = columnWidth;

			holder.mtv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mtv_name.setTypeface(ContentActivity.tf);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (getItem(position) != null) {
			ContentActivity.mImageLoader.displayImage(getItem(position).getImageName(), holder.mimageView, options);
			holder.mtv_name.setText(getItem(position).getName());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView mimageView;
		TextView mtv_name;
	}

}
