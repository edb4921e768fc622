/*
 * Lists profile search results, one row per SearchIphone entry of a SearchProfiles model, showing
 * the profile photo and name. It uses the same search_result_object layout and ViewHolder pattern
 * as the product search list: inflate and size once per row view, then bind the entry on every
 * getView call.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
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
import com.torvano.model.SearchProfiles;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

@SuppressLint("InflateParams")
public class SearchResultAdapter extends BaseAdapter {

	// - class members
	private FragmentActivity activity;
	private LayoutInflater inflater = null;
	SearchProfiles data;
	DisplayImageOptions options;
	/**
	 * Side length in pixels of the square photo, set on the layout params only when a row is
	 * inflated.
	 */
	int productWH;

	public SearchResultAdapter(FragmentActivity a,int productWH, SearchProfiles data) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.productWH = productWH;
		this.data=data;
		// RGB_565 holds 2 bytes per pixel, so a 100 by 100 photo takes 20,000 bytes. Caching in
		// memory and on disc avoids fetching it again.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return data.getmSearchIphone().size();
	}

	public SearchProfiles.SearchIphone getItem(int position) {
		return data.getmSearchIphone().get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row is inflated and set up; a recycled row's holder comes back from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_object, null);

			holder = new ViewHolder();

			holder.mimageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.mimageView.getLayoutParams().height = productWH;
			holder.mimageView.getLayoutParams().width = productWH;

			holder.mtv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mtv_name.setTypeface(ContentActivity.tf);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// A null entry leaves the row showing the previous profile it was bound to.
		if(getItem(position) != null){
			// The photo loads asynchronously through the loader held statically on
			// ContentActivity.
			ContentActivity.mImageLoader.displayImage(getItem(position).getProfilePhoto(), holder.mimageView, options);
			holder.mtv_name.setText(getItem(position).getName());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView mimageView;
		TextView mtv_name;

	}

}
