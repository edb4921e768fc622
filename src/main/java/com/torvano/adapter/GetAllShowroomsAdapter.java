/*
 * Supplies square thumbnail ImageViews, one for each showroom entry of a
 * LoadAllShowRoomsByProfileId object, and loads each image through the shared
 * ContentActivity.mImageLoader. Views are built in code rather than inflated, sized productWH by
 * productWH, and padded by one density-independent pixel converted to pixels. getCount treats a
 * null data object or a null list as empty. getItem always returns null and getItemId always
 * returns 0, so entries are reached only inside getView.
 */
package com.torvano.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.model.LoadAllShowRoomsByProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GetAllShowroomsAdapter extends BaseAdapter {
	private FragmentActivity activity;
	int productWH;
	LoadAllShowRoomsByProfileId data;
	DisplayImageOptions options;
	int px;
	Resources resources;

	public GetAllShowroomsAdapter(FragmentActivity activity, int productWH,
			LoadAllShowRoomsByProfileId d) {
		this.activity = activity;
		this.productWH = productWH;
		this.data = d;
		// resetViewBeforeLoading makes the loader clear a recycled view's old image before the new
		// one loads.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();
		resources = activity.getResources();
		// Converts 1 dp to pixels with the screen density, e.g. a density of 2.0 gives 2 pixels of
		// inset inside the thumb_border background.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				resources.getDisplayMetrics());

	}

	public int getCount() {
		if (data != null && data.getShowRoomIphone() != null)
			return data.getShowRoomIphone().size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		// Only new views get their size, padding, border and scale type. Recycled views keep the
		// ones from their first setup.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(productWH,
					productWH));
			imageView.setPadding(px, px, px, px);
			imageView.setBackgroundResource(R.drawable.thumb_border);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// Loading happens only when the list exists and is not empty. The position is used as an
		// index into that list.
		if (data != null && data.getShowRoomIphone() != null)
			if(data.getShowRoomIphone().size()>0)
			ContentActivity.mImageLoader.displayImage(data.getShowRoomIphone()
					.get(position).getImageName(), imageView, options);

		return imageView;
	}

}
