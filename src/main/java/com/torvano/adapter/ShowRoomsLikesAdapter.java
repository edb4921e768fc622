/*
 * Lists the profiles that liked a show room, one row per ShowRoomLikesIphone entry of a
 * LoadAllShowRoomLikesWithProfileId model. getView inflates show_room_likes_object once per row
 * view and caches its children in a ViewHolder. On each call it sets the name, loads the photo
 * with a placeholder for every state except success, and attaches click listeners. Tapping the
 * name or photo clears the fragment back stack and shows a UserProfile fragment for that profile
 * id in content_frame.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllShowRoomLikesWithProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("InflateParams")
public class ShowRoomsLikesAdapter extends BaseAdapter {

	// - class members
	private FragmentActivity activity;
	private LayoutInflater inflater = null;
	DisplayImageOptions options;
	/**
	 * Side length in pixels of the square profile photo, set only when a row is first inflated.
	 */
	int profileWH;
	LoadAllShowRoomLikesWithProfileId data;

	public ShowRoomsLikesAdapter(FragmentActivity a, int profileWH,LoadAllShowRoomLikesWithProfileId data) {
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.profileWH = profileWH;

		// resetViewBeforeLoading blanks a recycled row's old photo. RGB_565 uses 2 bytes per
		// pixel, half as much as ARGB_8888.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return data.getmShowRoomLikesIphone().size();
	}

	public LoadAllShowRoomLikesWithProfileId.ShowRoomLikesIphone getItem(int position) {
		return data.getmShowRoomLikesIphone().get(position);
	}

	public long getItemId(int position) {
		// Unlike the other lists, the id is the row's position.
		return position;
	}

	/**
	 * Returns the bound row. If anything throws, the exception is sent to Crashlytics and logged,
	 * and null is returned.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		try {
			// Fresh row: inflate it, size the photo, set the typeface and cache the views in the
			// tag; recycled rows reuse the holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_room_likes_object, null);

				holder = new ViewHolder();

				holder.mrelContainer = (RelativeLayout) convertView.findViewById(R.id.relContainer);

				holder.mimg_userPhoto = (ImageView) convertView.findViewById(R.id.img_userPhoto);
				holder.mimg_userPhoto.getLayoutParams().height = profileWH;
				holder.mimg_userPhoto.getLayoutParams().width = profileWH;

				holder.mtv_userNickName = (TextView) convertView.findViewById(R.id.tv_userNickName);
				holder.mtv_userNickName.setTypeface(ContentActivity.tf);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// A null entry leaves a recycled row with its previous name, photo and listeners.
			if (getItem(position) != null) {

				// Only a null name or a name that is exactly one space is replaced by "User"; any
				// other value, such as "Ann", is shown as it is.
				if (getItem(position).getUserName() != null && !getItem(position).getUserName().equals(" "))
					holder.mtv_userNickName.setText(getItem(position).getUserName());
				else
					holder.mtv_userNickName.setText("User");

				// Setting a listener makes the container clickable, so taps on the row background
				// are handled here and do nothing.
				holder.mrelContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				final ViewHolder viewHolder = holder;
				// onLoadingStarted shows the placeholder at once, and failure, cancellation or a
				// null bitmap put it back, so the placeholder stays until a real photo arrives.
				ContentActivity.mImageLoader.displayImage(getItem(position).getProfileImage(), holder.mimg_userPhoto, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								viewHolder.mimg_userPhoto.setImageResource(R.drawable.placeholder);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								viewHolder.mimg_userPhoto.setImageResource(R.drawable.placeholder);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								if (loadedImage == null)
									viewHolder.mimg_userPhoto.setImageResource(R.drawable.placeholder);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								viewHolder.mimg_userPhoto.setImageResource(R.drawable.placeholder);
							}
						});
				// The listeners are rebuilt on each bind and read the item at click time through
				// the captured position.
				holder.mtv_userNickName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("com.torvano.bizbar.friendId", getItem(position).getProfileId());
						// Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the back
						// stack, so the profile becomes its only entry.
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(b);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null)
								.commit();
					}
				});
				// The photo tap opens the same profile as the name tap.
				holder.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("com.torvano.bizbar.friendId", getItem(position).getProfileId());
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(b);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null)
								.commit();
					}
				});
			}
			return convertView;
		} catch (Exception e) {
			Crashlytics.logException(e);
			// Tags the log entry with a position taken from a frame of the current thread's stack
			// trace.
			Log.e("TAG  getView()>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
		}
		return null;
	}

	class ViewHolder {
		ImageView mimg_userPhoto;
		TextView mtv_userNickName;
		RelativeLayout mrelContainer;

	}

}
