/*
 * Binds a list of posts into timeline rows and handles every action a row offers. getView inflates
 * the timeline_object layout once per recycled row and caches its views in a ViewHolder. On each
 * call it fills text and counts and loads the profile and post images with Picasso. It also
 * re-attaches click listeners that capture the current position. Likes are shown as changed at
 * once and then sent by LikeOrUnLike_Task. Deletion goes through a confirm dialog and DeleteTask,
 * which replaces the screen with a fresh TimeLine when the server answers "1". Comment, photo,
 * name and share taps open other screens, and they pass the tapped index through the static
 * TimeLine fields and this adapter's likeditemIndex and selectedPost.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.PostDetails_Comments;
import com.torvano.fragments.TimeLine;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllFriendsPostsByProfileId;
import com.torvano.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.restservice.RequestParameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@SuppressLint("InflateParams")

public class LoadAllFriendsPostsAdapter extends ArrayAdapter<LoadAllFriendsPostsByProfileId> {
	protected static final String TAG =LoadAllFriendsPostsAdapter.class.getSimpleName() ;
	/**
	 * Pixel size of the square profile photo, taken from the constructor's textViewResourceId
	 * argument.
	 */
	int profileWH;

	/**
	 * Pixel width of the post image, taken from the constructor's resource argument; the
	 * transformation also scales bitmaps to this width.
	 */
	int postWH;
	int height;
	/**
	 * Same list handed to super, so the delete and comment handlers that index it directly see the
	 * items getItem returns.
	 */
	List<LoadAllFriendsPostsByProfileId> data;
	private LayoutInflater inflater = null;

	DisplayImageOptions options;

	/**
	 * Position of the most recently tapped like button; each LikeOrUnLike_Task writes its flag to
	 * this row when it finishes.
	 */
	int likeditemIndex;

	Fragment fragment;
	/**
	 * Position whose share icon was tapped last; it is copied to
	 * TimeLine.selectedIndexDeletionShare for the delete/share dialog.
	 */
	int selectedPost;

	private FragmentActivity activity;

	/**
	 * The two int arguments go to super as layout and text-view ids but are also kept as pixel
	 * sizes. getView inflates its own layout, so super's layout id is not used by this adapter's
	 * rows.
	 */
	public LoadAllFriendsPostsAdapter(FragmentActivity activity, int resource, int textViewResourceId,
			List<LoadAllFriendsPostsByProfileId> objects, Fragment fragment) {
		super(activity, resource, textViewResourceId, objects);

		this.activity = activity;
		this.data = objects;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this. postWH=resource;
		this. profileWH=textViewResourceId;
		this.fragment = fragment;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public LoadAllFriendsPostsByProfileId getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getPosition(LoadAllFriendsPostsByProfileId item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
		final ViewHolder holder;

		// A new row is built only when none is recycled. The delete listener and the fixed photo
		// sizes are set up here once, while every other listener is replaced on each bind below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timeline_object, null);
			holder = new ViewHolder();
			holder.mimg_userPhoto = (ImageView) convertView
					.findViewById(R.id.img_userPhoto);
			holder.views = (TextView) convertView
					.findViewById(R.id.views);
			holder. delete = (ImageView) convertView
					.findViewById(R.id.delete);

			holder. delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(activity)
					.setMessage(R.string.AreyouSureForDeletion)
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RequestParameters params = new RequestParameters();
							// holder.position is read at the moment the user confirms, so the Id
							// sent is that of the post the row shows now.
							params.setParams("Id",data.get(holder.position).getId());
							
							new DeleteTask().execute(activity.getString(R.string.DeletePostURL)+params.getParams());
						}
					}).show();
				
				}
			});
			// The profile photo is forced to a profileWH by profileWH square.
			holder.mimg_userPhoto.getLayoutParams().height=profileWH;
			holder.mimg_userPhoto.getLayoutParams().width=profileWH;
			holder.mimg_share = (ImageView)convertView.findViewById(R.id.img_share);
			holder.mimg_postPhoto = (ImageView) convertView
					.findViewById(R.id.img_postPhoto);
			
			// Only the width is fixed; the height follows the bitmap that the transformation
			// scales to postWH wide.
			holder.mimg_postPhoto.getLayoutParams().width=postWH;
			holder.mimg_timeLineComment = (ImageView) convertView
					.findViewById(R.id.img_timeLineComment);
			holder.mimg_timeLineLike = (ImageView) convertView
					.findViewById(R.id.img_timeLineLike);
			holder.mtv_userNickName = (TextView) convertView
					.findViewById(R.id.tv_userNickName);
			holder.mtv_userNickName.setTypeface(ContentActivity.tf);

			holder.mtv_postTime = (TextView) convertView
					.findViewById(R.id.tv_postTime);
			holder.mtv_postTime.setTypeface(ContentActivity.tf);

			holder.mtv_postText = (TextView) convertView
					.findViewById(R.id.tv_postText);
			holder.mtv_postText.setTypeface(ContentActivity.tf);

			holder.mtv_timeLineLikes = (TextView) convertView
					.findViewById(R.id.tv_timeLineLikes);
			holder.mtv_timeLineLikes.setTypeface(ContentActivity.tf);

			holder.mtv_timeLineComments = (TextView) convertView
					.findViewById(R.id.tv_timeLineComments);
			holder.mtv_timeLineComments.setTypeface(ContentActivity.tf);

			holder.mloading = (ProgressBar) convertView
					.findViewById(R.id.loading);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete listener above is attached once per row view, so it reads the position the
		// row is bound to now.
		holder.position = position;

		// A null item leaves a recycled row showing the contents and listeners of whatever post it
		// held before.
		if (getItem(position) != null) {
			
			// The share icon, which opens the delete/share list, is shown only on posts whose
			// ProfileId equals the logged-in user's code.
			if(getItem(position).getProfileId().equals(SessionManager.getUserCode(activity))){
				holder. mimg_share.setVisibility(View.VISIBLE);
			}else{
				holder. mimg_share.setVisibility(View.GONE);
			}
			height=0;
			
			// The post image is hidden when blank but not made visible again here. For a non-blank
			// image, ImageLoadedCallback first hides it and onSuccess shows it.
			if (TextUtils.isEmpty(getItem(position).getPostImage().trim())) {
				holder.mimg_postPhoto.setVisibility(View.GONE);
			}

			
			// The regex matches a literal backslash followed by n, so stored text "a\nb" becomes
			// "a<br>b" and renders as two lines.
			holder.mtv_postText.setText(Html.fromHtml(getItem(position).getPostText().replaceAll("\\\\n", "<br>")));

			// Only the language value "en", in any letter case, picks the English date; every
			// other value shows the Arabic one.
			if (SharedPreferenceUtils.getLANGUAGE(activity)
					.equalsIgnoreCase("en"))
				holder.mtv_postTime.setText(getItem(position).getPostDateTimeEn());
			else
				holder.mtv_postTime.setText(getItem(position).getPostDateTimeAr());
			// Counts are shown as the raw count string plus a localized label, e.g. "3" becomes "3
			// Comments".
			holder.mtv_timeLineComments.setText(getItem(position)
					.getCommentCount() + " "+activity.getString(R.string.Comments));
			holder.mtv_timeLineLikes.setText(getItem(position).getLikeCount() + " "+activity.getString(R.string.Likes));
			holder.mtv_userNickName.setText(getItem(position).getName());

			// Only the string "1" counts as liked; any other value shows the unliked icon.
			if (getItem(position).getLiked().equals("1")) {
				holder.mimg_timeLineLike
						.setImageResource(R.drawable.liked_btn);

			} else
				holder.mimg_timeLineLike
						.setImageResource(R.drawable.like_btn);

			
			// A load error or an empty URL both end with the placeholder. The inner check repeats
			// this guard, so the URL passed is always the profile photo.
			if(!TextUtils.isEmpty(getItem(position).getProfilePhoto())){
				
				
			Picasso.with(activity).load(!TextUtils.isEmpty(getItem(position).getProfilePhoto())?getItem(position).getProfilePhoto():"ignore").into(holder.mimg_userPhoto, new Callback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError() {
					 holder. mimg_userPhoto.setImageResource(R.drawable.placeholder);
				}
			});
				} else{
					holder. mimg_userPhoto.setImageResource(R.drawable.placeholder);
				}		
			// The image is loaded only if its trimmed value is non-empty and differs from the
			// prefixPostImage string resource. The progress bar stays up until the callback hides
			// it.
			if(!TextUtils.isEmpty(getItem(position).getPostImage().trim()) && !getItem(position).getPostImage().trim().equals(activity.getResources().getString(R.string.prefixPostImage))){
				Picasso.with(activity).load(!TextUtils.isEmpty(getItem(position).getPostImage())?getItem(position).getPostImage():"ignore").transform(transformation).into(holder.mimg_postPhoto, new ImageLoadedCallback(holder.mloading,holder.mimg_postPhoto));
			}else{
				holder. mimg_postPhoto.setVisibility(View.GONE);
			}
			
			
			// The like is shown as changed before the request is sent. The count string must parse
			// as an integer, because Integer.valueOf runs in the click handler, outside getView's
			// try.
			holder.mimg_timeLineLike
			.setOnClickListener(new OnClickListener() {


				public void onClick(View v) {
					likeditemIndex = position;
					RequestParameters params = new RequestParameters();
					params.setParams("ProfileId",SessionManager.getUserCode(activity));
					params.setParams("PostId",getItem(position).getId());
					
					Integer likeValue = Integer.valueOf(getItem(position).getLikeCount());
                   
					// Example: with liked "1" and count "4", the row shows "3 Likes", the item
					// becomes liked "0" with count "3", and the request carries "0".
					// notifyDataSetChanged then rebinds rows from the updated item.
					if (getItem(position).getLiked().equals("1")) {
						// un like task
						holder.mtv_timeLineLikes.setText(String.valueOf(likeValue -1 ) + " "+ activity.getString(R.string.Likes));
						getItem(position).setLiked("0");
						getItem(position).setLikeCount(String.valueOf(likeValue -1 ));
						notifyDataSetChanged();
						new LikeOrUnLike_Task().execute(activity.getString(R.string.MakePostLikeURL)+params.getParams(),"0");

					} else {
						
						holder.mtv_timeLineLikes
						.setText(String.valueOf(likeValue + 1 ) + " "+ activity.getString(R.string.Likes));
						getItem(position).setLiked("1");
					getItem(position).setLikeCount(String.valueOf(likeValue + 1 ));
						notifyDataSetChanged();
						holder.mtv_timeLineLikes.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_5));
						new LikeOrUnLike_Task().execute(activity.getString(R.string.MakePostLikeURL)+params.getParams(),"1");
					}
				}
			});

			
			// Opens the post's detail screen with the item, its Id, the image view's current
			// height, postWH and whether an image exists. The image check here does not trim,
			// unlike the display check above.
			holder.mimg_timeLineComment
			.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TimeLine.postDetailsIndex=position;
					Fragment fragment = PostDetails_Comments.newInstance(activity);
					Bundle extras = new Bundle();
					extras.putSerializable("com.torvano.bizbar.mLoadAllFriendsPostsByProfileId",getItem(position));
					extras.putString("com.torvano.bizbar.postId",data.get(position).getId());
					extras.putInt("com.torvano.bizbar.postPhotoH",holder.mimg_postPhoto.getHeight());
					extras.putInt("com.torvano.bizbar.postPhotoW",postWH);
					if(!TextUtils.isEmpty(getItem(position).getPostImage())){
						extras.putBoolean("com.torvano.bizbar.hasPostPhoto",true);
					}else{
						extras.putBoolean("com.torvano.bizbar.hasPostPhoto",false);
					}
					fragment.setArguments(extras);
					// The transaction is added to the back stack, so Back returns to this list.
					activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
				    .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			     

				}
			});
			
			// Shows a two-item list, Delete and Share, whose result goes to the hosting fragment
			// with request code 300. That fragment finds the post through
			// TimeLine.selectedIndexDeletionShare.
			holder.mimg_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					selectedPost = position;
					TimeLine.selectedIndexDeletionShare = selectedPost;
					
					ListDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
							.setItems(new String[]{activity.getString(R.string.DeletePost),activity.getString(R.string.SharePost)})
							.setTargetFragment(fragment, 300)
							.show();
				}
			});

				// Same navigation as the comment icon, so a tap on the photo also opens the detail
				// screen.
				holder.mimg_postPhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TimeLine.postDetailsIndex=position;
					Fragment fragment = PostDetails_Comments.newInstance(activity);
					Bundle extras = new Bundle();
					extras.putSerializable("com.torvano.bizbar.mLoadAllFriendsPostsByProfileId",getItem(position));
					extras.putString("com.torvano.bizbar.postId",data.get(position).getId());
					extras.putInt("com.torvano.bizbar.postPhotoH",holder.mimg_postPhoto.getHeight());
					extras.putInt("com.torvano.bizbar.postPhotoW",postWH);
					if(!TextUtils.isEmpty(getItem(position).getPostImage())){
						extras.putBoolean("com.torvano.bizbar.hasPostPhoto",true);
					}else{
						extras.putBoolean("com.torvano.bizbar.hasPostPhoto",false);
					}
					fragment.setArguments(extras);
					activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
				    .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			      
			       
			      
				}
				});
				
				// A tap on one's own name opens RegisterActivity in edit mode, with isUser true
				// when the first stored user record's type is "1". Any other name opens that
				// person's UserProfile.
				holder.mtv_userNickName
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						 {
							if(getItem(position).getProfileId().equals(SessionManager.getUserCode(activity))){
								activity.startActivity(new Intent(activity, RegisterActivity.class)
								.putExtra("com.torvano.bizbar.isEdit", true).putExtra("com.torvano.bizbar.isUser", SessionManager.getUserData(activity).get(0).getUserType().equals("1")));
								activity.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
							}else{
							    Bundle extras = new Bundle();
			        			extras.putString("com.torvano.bizbar.friendId",getItem(position).getProfileId());
			        	
			        			// Popping with null and POP_BACK_STACK_INCLUSIVE clears every
			        			// back-stack entry, so the new profile becomes the only entry.
			        			activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				            	Fragment fragment = UserProfile.newInstance(activity);
				            	fragment.setArguments(extras);
			        			activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			                
						}
						} 
					 
				}
				});
				
				// Same branching as the name tap: one's own photo opens profile editing, and
				// anyone else's opens their UserProfile.
				holder.mimg_userPhoto
		        .setOnClickListener(new OnClickListener() {
		              public void onClick(View v) {
		            	  {
		  					if(getItem(position).getProfileId().equals(SessionManager.getUserCode(activity))){
		  						activity.startActivity(new Intent(activity, RegisterActivity.class)
		  						.putExtra("com.torvano.bizbar.isEdit", true).putExtra("com.torvano.bizbar.isUser", SessionManager.getUserData(activity).get(0).getUserType().equals("1")));
		  						activity.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
		  					}else{
		  					    Bundle extras = new Bundle();
		                			extras.putString("com.torvano.bizbar.friendId",getItem(position).getProfileId());
		                			activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		  		            	Fragment fragment = UserProfile.newInstance(activity);
		  		            	fragment.setArguments(extras);
	                			activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		  		                
		  				}
		  				}
		  			
		              }
		        });

		}

		return convertView;
	}
   catch (Exception e) {
    	// Any failure while binding is reported to Crashlytics, and the row view built so far is
    	// returned.
    	Crashlytics.logException(e);
		Log.e("TAG  getView()>>LineNumber: "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber(),
				e.getMessage());
		return convertView;
	} 
	}

	/**
	 * Puts the post image behind a progress bar while Picasso loads it. On error both views are
	 * hidden, so the row shows no post image.
	 */
	private class ImageLoadedCallback implements Callback {
        ProgressBar progressBar;
        ImageView  image;

        public ImageLoadedCallback(ProgressBar progBar, ImageView image) {
            progressBar = progBar;
            this.image=image;
            // The visibility change happens when the callback is built, just before into() starts
            // the load.
            progressBar.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }

        @Override public void onError() {
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

        }
    }
	
	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated. position is
	 * updated on every bind for the delete listener.
	 */
	class ViewHolder {
		ImageView mimg_userPhoto,mimg_share,
		mimg_timeLineLike, mimg_timeLineComment, mimg_postPhoto,delete;
		TextView mtv_userNickName, mtv_postTime, mtv_postText,views,
				mtv_timeLineLikes, mtv_timeLineComments;
		ProgressBar mloading;
		int position;
	}

	// Scales the post image to postWH wide, keeping its aspect ratio
	Transformation transformation = new Transformation() {

	    @Override
	    public Bitmap transform(Bitmap source) {
	    	double targetWidth= postWH;
	    	double sourceHeight= source.getHeight();
	    	double sourceWidth= source.getWidth();
	    	// Doubles keep the ratio from being lost to integer division. Example: postWH 720 and
	    	// a 1080x1920 source give 720*(1920/1080) = 1280, and the cast truncates any fraction.
	    	int targetHeight = (int) (targetWidth*(sourceHeight/sourceWidth));
	        // Picasso requires a transformation that returns a new bitmap to recycle the source,
	        // which the check below does.
	        Bitmap result = Bitmap.createScaledBitmap(source,postWH, targetHeight, true);
	        if (result != source) {
	            // Same bitmap is returned if sizes are the same
	            source.recycle();
	        }
	        return result;
	    }

	    @Override
	    public String key() {
	        // Picasso uses this key to cache transformed results. The key is constant and does not
	        // include postWH.
	        return "transformation" + " desiredWidth";
	    }
	};
	/**
	 * Sends a like or unlike as a GET. params[0] is the full URL with ProfileId and PostId, and
	 * params[1] is "1" or "0".
	 */
	private class LikeOrUnLike_Task extends
	AsyncTask<String, Void, ResponseEntity<String>> {
      String isLike;
@Override
protected ResponseEntity<String> doInBackground(String... params) {
	try {
		// Stored for onPostExecute, which runs on the UI thread after this method returns.
		isLike=params[1];

	if (isCancelled())
		return null;

	// Set the Accept header for "application/xml"
	HttpHeaders requestHeaders = new HttpHeaders();
	List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
	acceptableMediaTypes.add(MediaType.APPLICATION_XML);
	requestHeaders.setAccept(acceptableMediaTypes);
	HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

	// Create a new RestTemplate instance
	RestTemplate restTemplate = new RestTemplate();

	// Add the Simple XML message converter
	restTemplate.getMessageConverters()
	.add(new SimpleXmlHttpMessageConverter());

	// Make the HTTP GET request to the REST resource URL
	Log.d("XML", "URL : " + params[0]);
	// RestTemplate's default error handler throws on 4xx and 5xx responses. Those failures, like
	// network errors, are logged and end as a null result.
	ResponseEntity<String> responseEntity = restTemplate.exchange(
	params[0], HttpMethod.GET, requestEntity, String.class);
return responseEntity;
	} catch (Exception e) {
    	Crashlytics.logException(e);
		Log.e(TAG, e.getMessage(), e);
	}

	return null;
}

@Override
protected void onPostExecute(ResponseEntity<String> result) {
	super.onPostExecute(result);

	// The response, even a null one, is not inspected. The stored flag is written to the row at
	// likeditemIndex, which the click handler already set.
	if (!TextUtils.isEmpty(isLike)) {
		if (isLike.equals("1")) {
			getItem(likeditemIndex).setLiked("1");
		}  else {
			getItem(likeditemIndex).setLiked("0");

		}
		
	}
	
}

@Override
protected void onCancelled() {
	super.onCancelled();
	cancel(true);
}


}
	

/**
 * Deletes a post with a GET to the URL in params[0] while a progress dialog is shown. The screen
 * is rebuilt only when the server replies 200 with body "1".
 */
private class DeleteTask extends
AsyncTask<String, Void, ResponseEntity<String>> {
	 private ProgressDialog dialog;
	 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// onPreExecute runs before doInBackground, so the dialog exists when onPostExecute
			// cancels it.
			dialog = new ProgressDialog(activity);
	        dialog.setMessage("Loading");
	        dialog.show();
			
		}
@Override
protected ResponseEntity<String> doInBackground(String... params) {
	try {

	if (isCancelled())
		return null;

	// Set the Accept header for "application/xml"
	HttpHeaders requestHeaders = new HttpHeaders();
	List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
	acceptableMediaTypes.add(MediaType.APPLICATION_XML);
	requestHeaders.setAccept(acceptableMediaTypes);
	HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

	// Create a new RestTemplate instance
	RestTemplate restTemplate = new RestTemplate();

	// Add the Simple XML message converter
	restTemplate.getMessageConverters()
	.add(new SimpleXmlHttpMessageConverter());

	// Make the HTTP GET request to the REST resource URL
	Log.d(TAG, "doInBackground: req "+params[0]);
	Log.d("XML", "URL : " + params[0]);
	ResponseEntity<String> responseEntity = restTemplate.exchange(
	params[0], HttpMethod.GET, requestEntity, String.class);
	Log.d(TAG, "doInBackground: response "+responseEntity);
return responseEntity;
	} catch (Exception e) {
		  Crashlytics.logException(e);
		Log.e(TAG, e.getMessage(), e);
	}

	return null;
}

@Override
protected void onPostExecute(ResponseEntity<String> result) {
	super.onPostExecute(result);
	dialog.cancel();
	// A null result, a non-200 status or a null body only closes the dialog. A 200 reply with any
	// body other than "1" shows the failure toast.
	if (result != null && result.getStatusCode() == HttpStatus.OK
            && result.getBody() != null) {

			if (result.getBody().equals("1")) {
                TimeLine fragment = TimeLine.newInstance(activity);
				
			
				// The top back-stack entry is popped and a newly created TimeLine replaces
				// content_frame; the deleted item is not removed from this adapter's list.
				activity.getSupportFragmentManager().popBackStack();
                activity.getSupportFragmentManager().beginTransaction()
            	.replace(R.id.content_frame, fragment).addToBackStack(null).commit();
				
			} else {
				
				Toast.makeText(activity, activity.getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
			}
				}
    
	
}
}
}
