/*
 * Lists product search results, one row per ShowRoomIphone entry of a SearhProduct model, each
 * with an image and a name. getView inflates search_result_object once per row view, sizes the
 * image and caches the children in a ViewHolder, then binds the entry on every call.
 */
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
import com.torvano.model.SearhProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SearchProductAdapter extends BaseAdapter {

	// - class members
	private FragmentActivity activity;
	private LayoutInflater inflater = null;
	SearhProduct data;
	DisplayImageOptions options;
	/**
	 * Side length in pixels of the square product image, set only when a row is inflated.
	 */
	int productWH;

	public SearchProductAdapter(FragmentActivity a,int productWH, SearhProduct data) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.productWH = productWH;
		this.data=data;
		// RGB_565 stores 2 bytes per pixel, half the memory of ARGB_8888, and the image is scaled
		// exactly to the view size.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return data.getmShowRoomIphone().size();
	}

	public SearhProduct.ShowRoomIphone getItem(int position) {
		return data.getmShowRoomIphone().get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row needs the layout inflated, the image sized and the typeface set; a
		// recycled row gets its holder back from the tag.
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
		// A null entry leaves a recycled row showing its previous product.
		if(getItem(position) != null){
			// The shared loader fetches the image asynchronously, and the reset option blanks any
			// old image first.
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
