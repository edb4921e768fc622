/*
 * Fills a list view with the customer entries of a LoadAllCustomerInfoByProfileId object, putting
 * each customer's name and phone into the two text views of the customer_info_object row layout.
 * getCount and getItem both read the same list from the data object. getView uses getItem to fill
 * a row and keeps a ViewHolder in the row's tag, so recycled rows skip the view lookups. An
 * exception while building a row is reported to Crashlytics and logged, and null is returned for
 * that row.
 */
package com.torvano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.model.LoadAllCustomerInfoByProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CustomerInfoAdapter extends BaseAdapter {

	LoadAllCustomerInfoByProfileId data;
	DisplayImageOptions options;
	private FragmentActivity activity;

	private LayoutInflater inflater = null;
	

	public CustomerInfoAdapter(FragmentActivity a, LoadAllCustomerInfoByProfileId d) {
		data = d;
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Image display options.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)  
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	public int getCount() {
		// A null data object or a null list is not checked and throws here.
		return data.getmCustomerInfoIphone().size();
	}

	public LoadAllCustomerInfoByProfileId.CustomerInfoIphone getItem(int position) {
		return data.getmCustomerInfoIphone().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				// Inflation and typeface setup happen only for a new row. A recycled row gets its
				// holder back from the tag.
				convertView = inflater.inflate(R.layout.customer_info_object, null);
				holder = new ViewHolder();
				

				holder.mtv_customerName = (TextView) convertView
						.findViewById(R.id.tv_customerName);
				holder.mtv_customerName.setTypeface(ContentActivity.tf);
				
				holder.mtv_customerNumber = (TextView) convertView
						.findViewById(R.id.tv_customerNumber);
				holder.mtv_customerNumber.setTypeface(ContentActivity.tf);
				

				
				convertView.setTag(holder);
			} else {
				// This assumes the recycled view was built by this adapter, because its tag is
				// cast straight to ViewHolder.
				holder = (ViewHolder) convertView.getTag();
			}
			// A position past the list's end throws in getItem, and the catch block handles it.
			if (getItem(position) != null) {
				
				holder.mtv_customerName.setText(getItem(position).getCustomerName());
				holder.mtv_customerNumber.setText(getItem(position).getPhone());
			
			}
			
			return convertView;
		} catch (Exception e) {
			Crashlytics.logException(e);
			// The tag includes a line number taken from index 2 of the current stack trace.
			Log.e("TAG  getView()>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			return null;
		}
	}

	class ViewHolder {
		TextView mtv_customerNumber;
		TextView mtv_customerName;

	}
}
