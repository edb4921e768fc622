/*
 * Shows a user's showroom products as square thumbnails, one cell per entry in the response's
 * showroom list. getView builds or reuses an ImageView sized productWH on each side. It is padded
 * by one dip so the border drawable shows around the picture. It then hands that entry's image
 * name to the shared image loader.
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

public class MyProductsAdapter extends BaseAdapter {
	
	private FragmentActivity activity;
	
	int productWH;
	
	LoadAllShowRoomsByProfileId data;
	
	DisplayImageOptions options;
	
	Resources r;
	int px;
	
	public MyProductsAdapter(FragmentActivity a, int wh, LoadAllShowRoomsByProfileId data_) {
		activity = a;
		productWH = wh;
		data = data_;
		
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true) 			
		.cacheOnDisc(true) 
		.build();
		r = a.getResources();
		// One dip in pixels, e.g. 2 on a density 2.0 screen, used as the padding inside the
		// thumbnail border.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
		        1, 
		        r.getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return data.getShowRoomIphone().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parentView) {
		ImageView imageView;
		// New cells get fixed square AbsListView params and FIT_XY scaling, so every image fills
		// the square whatever its aspect ratio.
		if (view == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams (productWH, productWH));
			imageView.setPadding(px, px, px, px);
			imageView.setBackgroundResource(R.drawable.thumb_border);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) view;
		}
		// The image is requested only when the list exists and is non-empty; otherwise the cell
		// keeps whatever it last showed.
		if(data!=null && data.getShowRoomIphone()!=null && data.getShowRoomIphone().size()>0)
		ContentActivity.mImageLoader.displayImage(data.getShowRoomIphone().get(position).getImageName(), imageView, options);
		
		return imageView;
	}

}
