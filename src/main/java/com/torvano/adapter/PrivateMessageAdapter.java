/*
 * Shows the private messages of a LoadAllMessageByFormId model in a list, one row per entry of its
 * UserMessageIphone list. getView inflates the post_comment layout once per row view and caches
 * its children in a ViewHolder tag. Each call then fills in the sender photo, name, time and body,
 * and attaches new click listeners. Tapping the sender's name or photo opens RegisterActivity in
 * edit mode for the signed-in user's own messages, and otherwise shows a UserProfile fragment in
 * content_frame.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllMessageByFormId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("InflateParams")
public class PrivateMessageAdapter extends BaseAdapter {

	// - class members
	private FragmentActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Backing model; count and items are read from its message list on each call, and the adapter
	 * keeps no list of its own.
	 */
	LoadAllMessageByFormId data;
	DisplayImageOptions options;
	/**
	 * Side length in pixels for the square sender photo; it is applied to the layout params only
	 * when a row is first inflated, and recycled rows keep that size.
	 */
	int profileWH;

	public PrivateMessageAdapter(FragmentActivity a, int profileWH,LoadAllMessageByFormId data) {
		this.data = data;
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.profileWH = profileWH;

		// resetViewBeforeLoading clears a recycled row's old photo before the new one arrives.
		// RGB_565 uses 2 bytes per pixel, so a 120 by 120 photo takes 28,800 bytes instead of
		// 57,600 with ARGB_8888.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return data.getmUserMessageIphone().size();
	}

	public LoadAllMessageByFormId.UserMessageIphone getItem(int position) {
		return data.getmUserMessageIphone().get(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the recycled or newly inflated row bound to the message at position. If any step
	 * throws, the exception goes to Crashlytics and the log, and null is returned.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		try {
			// First use of this row view: inflate it without a parent, size the photo and set the
			// typeface held statically on ContentActivity once, then cache the children in the tag
			// so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.post_comment, null);

				holder = new ViewHolder();

				holder.mimg_userPhoto = (ImageView) convertView.findViewById(R.id.img_userPhoto);
				holder.mimg_userPhoto.getLayoutParams().height = profileWH;
				holder.mimg_userPhoto.getLayoutParams().width = profileWH;

				holder.mtv_userNickName = (TextView) convertView.findViewById(R.id.tv_userNickName);
				holder.mtv_userNickName.setTypeface(ContentActivity.tf);

				holder.mtv_postTime = (TextView) convertView.findViewById(R.id.tv_postTime);
				holder.mtv_postTime.setTypeface(ContentActivity.tf);

				holder.mtv_postText = (TextView) convertView.findViewById(R.id.tv_postText);
				holder.mtv_postText.setTypeface(ContentActivity.tf);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// A null entry leaves the row with the text, photo and listeners from its previous
			// use.
			if (getItem(position) != null) {
				final ViewHolder viewHolder = holder;
				// Loads the sender photo asynchronously. The listener clears the view to no image
				// when the load fails, is cancelled or completes without a bitmap.
				ContentActivity.mImageLoader.displayImage(getItem(position).getProfilePhoto(), holder.mimg_userPhoto, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								viewHolder.mimg_userPhoto.setImageResource(0);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								if (loadedImage == null)
									viewHolder.mimg_userPhoto.setImageResource(0);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								viewHolder.mimg_userPhoto.setImageResource(0);
							}
						});
				// The texts are set on every call, so a recycled row never keeps the previous
				// message's text.
				holder.mtv_postText.setText(getItem(position).getMessageBody());
				holder.mtv_postTime.setText(getItem(position).getMessageTimeEn());
				holder.mtv_userNickName.setText(getItem(position).getFromName());
				// Listeners are replaced on each bind. They capture position and look the item up
				// again at click time.
				holder.mtv_userNickName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Compares the sender id with the signed-in user's code from
						// SessionManager to choose between editing the user's own profile and
						// viewing another user's profile.
						if (getItem(position).getFromId().equals(SessionManager.getUserCode(activity))) {
							// isUser is true only when the first stored user record has type "1".
							activity.startActivity(new Intent(activity, RegisterActivity.class).putExtra("com.torvano.bizbar.isEdit", true)
									.putExtra("com.torvano.bizbar.isUser", SessionManager.getUserData(activity).get(0).getUserType().equals("1")));
							activity.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
						} else {
							Bundle b = new Bundle();
							b.putString("com.torvano.bizbar.friendId", getItem(position).getFromId());
							// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack
							// entry, so after the replace below the profile is the only entry on
							// the stack.
							activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							Fragment fragment = UserProfile.newInstance(activity);
							fragment.setArguments(b);
							activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null)
									.commit();
						}

					}
				});
				// The photo tap behaves the same as the name tap.
				holder.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getItem(position).getFromId().equals(SessionManager.getUserCode(activity))) {
							activity.startActivity(new Intent(activity, RegisterActivity.class).putExtra("com.torvano.bizbar.isEdit", true)
									.putExtra("com.torvano.bizbar.isUser", SessionManager.getUserData(activity).get(0).getUserType().equals("1")));
							activity.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
						} else {
							Bundle b = new Bundle();
							b.putString("com.torvano.bizbar.friendId", getItem(position).getFromId());
							activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							Fragment fragment = UserProfile.newInstance(activity);
							fragment.setArguments(b);
							activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null)
									.commit();
						}

					}
				});
			}
			return convertView;
		} catch (Exception e) {
			Crashlytics.logException(e);
			// Tags the log entry with a position read from a frame of the current thread's stack
			// trace.
			Log.e("TAG  getView()>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
		}
		return null;
	}

	/**
	 * Holds the row's child views so that rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		ImageView mimg_userPhoto;
		TextView mtv_userNickName, mtv_postTime, mtv_postText;

	}

}
