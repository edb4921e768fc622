/*
 * Binds message summaries into inbox rows, reusing recycled row views through a ViewHolder stored
 * as each view's tag. getView fills the name, text and photo, and shows the unread marker when the
 * item's isShow flag is "0". Tapping the name or photo clears the fragment back stack and opens a
 * user profile. Tapping the row opens the private-message thread and adds it to the back stack.
 * Fonts and the image loader come from static fields on ContentActivity, so they must be set
 * before any row is bound.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllMessageByProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

@SuppressLint("InflateParams")
public class InboxAdapter extends ArrayAdapter<LoadAllMessageByProfileId>
{	
	private LayoutInflater inflater = null;
	private FragmentActivity activity;
	/**
	 * Holds the constructor's resource argument, which getView uses as the photo's width and
	 * height in pixels; getView never inflates it as a layout.
	 */
	int profileWH;

	DisplayImageOptions options;

	public InboxAdapter(FragmentActivity activity, int resource, List<LoadAllMessageByProfileId> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.profileWH = resource;

		// Resetting clears a recycled row's old photo before the new one loads, and RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 * These overrides only delegate, so counts, items and positions all come from the list given
	 * to the constructor.
	 */
	@Override  
	public int getCount() {
		return super.getCount();
	}

	@Override    
	public LoadAllMessageByProfileId getItem(int i) {
		return super.getItem(i);
	}

	@Override  
	public long getItemId(int i) {  
		return super.getItemId(i);
	}

	@Override  
	public int getPosition(LoadAllMessageByProfileId item) {  
		return super.getPosition(item);  
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			/******* Create a holder Pattern **********/
			final ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notification_object, null);

				viewHolder = new ViewHolder();

				viewHolder.mrelContainer=(RelativeLayout)convertView.findViewById(R.id.relContainer);
				viewHolder.mimg_newOrNot=(ImageView)convertView.findViewById(R.id.img_newOrNot);
				viewHolder.mimg_userPhoto = (ImageView)convertView.findViewById(R.id.img_userPhoto);
				// The size is set only when a row is inflated; for example, 120 makes a 120 by 120
				// photo, and recycled rows keep that size.
				viewHolder.mimg_userPhoto.getLayoutParams().height = profileWH;
				viewHolder.mimg_userPhoto.getLayoutParams().width = profileWH;

				viewHolder.mtv_userNickName = (TextView)convertView.findViewById(R.id.tv_userNickName);
				
				viewHolder.mtv_userNickName.setTypeface(ContentActivity.tf);

				viewHolder.mtv_postText = (TextView)convertView.findViewById(R.id.tv_postText);
				
				viewHolder.mtv_postText.setTypeface(ContentActivity.tf);
				
				convertView.setTag(viewHolder);
			}
			else 
			{ 
				/************  Get viewHolder back to get fast accessing for each Row views **********/
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// For a null item the view is returned unchanged, so a recycled view keeps the
			// previous row's content and listeners.
			if(getItem(position) != null)
			{            
				// Listeners are set again on every bind because rows are recycled; each one
				// captures this position and reads getItem again when clicked.
				viewHolder.mtv_userNickName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("com.torvano.bizbar.friendId", getItem(position).getFromId());
						// Every back stack entry is popped first, so the profile becomes the only
						// entry and Back from it skips the inbox.
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment newFragment = UserProfile.newInstance(activity);
						newFragment.setArguments(extras);
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, newFragment).addToBackStack(null).commit();

					}
				});

				// Does the same as tapping the nickname, so both targets open the same profile.
				viewHolder.mimg_userPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("com.torvano.bizbar.friendId", getItem(position).getFromId());
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment newFragment = UserProfile.newInstance(activity);
						newFragment.setArguments(extras);
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, newFragment).addToBackStack(null).commit();

					}
				});

				// Unlike the profile taps, this keeps the back stack, so Back returns to the
				// inbox.
				viewHolder.mrelContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Only the marker view is hidden; the item is not changed, so a later bind
						// reads the same flag and can show the marker again.
						if(getItem(position).getIsShow().equals("0"))
						{
							viewHolder.mimg_newOrNot.setVisibility(View.GONE);
						}

						Bundle extras = new Bundle();
						extras.putString("com.torvano.fromId", getItem(position).getFromId());
						extras.putString("com.torvano.fromName", getItem(position).getFromName());
						Fragment newFragment = PrivateMessages.newInstance(activity);
						newFragment.setArguments(extras);
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, newFragment).addToBackStack(null).commit();                

					}
				});
				// On cancel, on failure, or when loading completes with a null bitmap, the
				// listener clears the photo, so no previous image stays visible.
				ContentActivity.mImageLoader.displayImage(
						getItem(position).getProfilePhoto(), 
						viewHolder.mimg_userPhoto, 
						options, 
						new ImageLoadingListener()
						{
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								// Resource id 0 sets no drawable, which leaves the photo empty.
								viewHolder.mimg_userPhoto.setImageResource(0);	
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
								if(loadedImage == null)
								{
									viewHolder.mimg_userPhoto.setImageResource(0);
								}									

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								viewHolder.mimg_userPhoto.setImageResource(0);
							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}
						});

				viewHolder.mtv_postText.setText(getItem(position).getMessageBody());
				viewHolder.mtv_userNickName.setText(getItem(position).getFromName());	

				// Both branches set visibility because a recycled view keeps the last row's
				// setting; a null flag throws here and is caught below.
				if(getItem(position).getIsShow().equals("0"))
				{
					viewHolder.mimg_newOrNot.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.mimg_newOrNot.setVisibility(View.GONE);
				}
			}
			return convertView;
		} catch (Exception e) {
			// Any failure while binding is logged, and then the row view built so far is returned.
			Crashlytics.logException(e);
			// The message joins a line number from the current thread's stack trace with the
			// exception's message.
			Log.e("TAG","  getView()>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2]
							.getLineNumber() + e.getMessage());
			return convertView;
		}

	}
	/**
	 * Stored as the row's tag, so findViewById runs only once for each inflated row.
	 */
	class ViewHolder
	{
		ImageView mimg_userPhoto,mimg_newOrNot;
		TextView mtv_userNickName,mtv_postText;
		RelativeLayout mrelContainer;
	}		
}
