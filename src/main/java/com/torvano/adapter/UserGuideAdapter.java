/*
 * Pages through a fixed list of drawable resource ids in a ViewPager. Each page is a
 * cell_home_slider view that instantiateItem builds and adds to the container, and destroyItem
 * removes it again. The returned view doubles as the page key.
 */
package com.torvano.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvano.bizbar.R;

import java.util.ArrayList;

public class UserGuideAdapter extends PagerAdapter {

	// class members
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Drawable resource ids, one per page; the page count is the list's size.
	 */
	ArrayList<Integer> imageList;

	public UserGuideAdapter(Context mContext, ArrayList<Integer> imageList) {
		this.mContext = mContext;
		this.imageList = imageList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// - inflate our slider cell
		View itemView = inflater.inflate(R.layout.cell_home_slider, container, false);

		final ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.image);
		ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

		// The resource id is stored as the tag before it is shown, so the image view carries its
		// own id.
		imgDisplay.setTag(imageList.get(position));
		imgDisplay.setImageResource(imageList.get(position));
		// The page is added at full width and height, with attachToRoot false on inflate, so it is
		// added only once.
		container.addView(itemView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity check works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}
}
