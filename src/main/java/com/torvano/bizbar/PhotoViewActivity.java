/*
 * Full-screen, swipeable photo gallery. It reads a list of image locations from the "images"
 * extra, shows them in a HackyViewPager whose pages are zoomable PhotoView instances filled by
 * Glide, and opens at the "position" extra. The pager's lock state is saved in onSaveInstanceState
 * and restored in onCreate, so it survives recreation such as rotation. Each launch logs an
 * Answers custom event.
 */
package com.torvano.bizbar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torvano.adapter.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends AppCompatActivity {
	
	private ViewPager mViewPager;
	/**
	 * Bundle key for the pager lock state, written in onSaveInstanceState and read in onCreate.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private MenuItem menuLockItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		setContentView(mViewPager);
		// The cast assumes the "images" extra was put as a serializable ArrayList of strings; the
		// adapter uses that list directly.
		mViewPager.setAdapter(new SamplePagerAdapter((ArrayList<String>) getIntent().getSerializableExtra("images"),getIntent().getBooleanExtra("loadInGlide",false)));

		// Defaults to the first page when no "position" extra is given; ViewPager clamps an index
		// outside the adapter's range.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		
		
		// Only a recreated activity restores the lock; a fresh launch keeps the pager's default.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
		Answers.getInstance().logCustom(new CustomEvent("Photo Full Screen"));
	}

	private void toggleViewPagerScrolling() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).toggleLock();
		}
	}

	private boolean isViewPagerActive() {
		// A null pager or one of another class counts as inactive, so the casts that follow are
		// only done on a HackyViewPager.
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		ArrayList<String> data_set = new ArrayList<>();
		boolean loadInGlide;

		public SamplePagerAdapter(ArrayList<String> images,boolean loadInGlide) {
			this.data_set = images;
			this.loadInGlide = loadInGlide;
		}

		@Override
		public int getCount() {
			return data_set.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			
			// DiskCacheStrategy.DATA caches the fetched source data rather than the resized
			// result, and the cross-fade runs when the image arrives.
			Glide.with(photoView.getContext())
					.load(data_set.get(position))
					.transition(DrawableTransitionOptions.withCrossFade())
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
					.into(photoView);
			
			// The page fills the container, and the PhotoView itself is returned as the page key,
			// which is why isViewFromObject compares by identity and destroyItem removes the same
			// object as a view.
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
