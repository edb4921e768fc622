/*
 * Turns a flat list of showroom comments into a two-level expandable list. setData makes each
 * comment whose parent id is null or "0" a group. It gives each group the comments whose parent id
 * equals that group's comment id. The constructor and notifyDataSetChanged both rebuild this
 * grouping from the same response object, so a caller changes that response and then notifies.
 * getGroupView and getChildView inflate rows and load avatars through the shared image loader.
 * Their click handlers open a profile, open private messages, or pass reply and delete requests to
 * the callbacks object, and delete is offered only when the row's profile id equals the viewer's
 * id.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadShowRoomsCommentWithProfileId;
import com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone;
import com.torvano.utils.SharedPreferenceUtils;
import com.interfaces.BizBarCallBacks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

@SuppressLint("InflateParams")
public class LoadShowRoomsCommentWithProfileIdAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "LoadShowRoomsCommentWit";
	/**
	 * Groups built by setData. The list is cleared and refilled in place, so this reference never
	 * changes while the adapter lives.
	 */
	ArrayList<CommentsExpandable> data = new ArrayList<CommentsExpandable>();
	
	/**
	 * Side length in pixels given to every avatar ImageView, used for both width and height.
	 */
	int productWH;
	
	/**
	 * Shared image options. Each view is reset before loading, so a recycled row does not briefly
	 * show the previous avatar. Images are scaled exactly into the view, decoded as RGB_565 and
	 * cached in memory and on disc.
	 */
	DisplayImageOptions options;
	
	private LayoutInflater inflater = null;
	
	FragmentActivity activity;
	
	LoadShowRoomsCommentWithProfileId responseData;
	
	Resources resources;
	int px;
	
	ExpandableListView expandableListView;
	
	/**
	 * Compared with each comment's profile id to decide whether the message button shows and
	 * whether a long press deletes.
	 */
	String myProfileId = "";
	
	/**
	 * Receives reply and delete requests; this adapter only reports them and never changes the
	 * response data itself.
	 */
	BizBarCallBacks bizBarCallBacks;
	
	SessionManager sessionManager;
	
	public LoadShowRoomsCommentWithProfileIdAdapter (ExpandableListView expandableListView_, FragmentActivity activity_, int productWH_, LoadShowRoomsCommentWithProfileId responseData_, String myProfileId_, BizBarCallBacks bizBarCallBacks_) {
		activity = activity_;
		inflater = (LayoutInflater)activity_.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		productWH = productWH_;
		responseData = responseData_;
		expandableListView = expandableListView_;
		bizBarCallBacks = bizBarCallBacks_;
		sessionManager = sessionManager;
		// responseData must already be assigned here, since setData reads it; the grouping must
		// exist before the list first asks for counts.
		setData();
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true) 			
		.cacheOnDisc(true) 
		.build();
		
		resources = activity_.getResources();
		// Pixel size of one density-independent pixel on this display, e.g. 3 on a screen with
		// density 3.0.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
		myProfileId=myProfileId_;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Regrouping before calling super makes the counts the list reads during the refresh match
		// the current response rather than the old groups.
		setData();
		super.notifyDataSetChanged();
	}
	
	// Top-level comments become groups; comments whose parent id matches a group become its children
	private void setData() {
		// Clearing first keeps repeated calls from duplicating groups.
		data.clear();
		for(ShowRoomCommentIphone iphone : responseData.getmShowRoomCommentIphone()) {
			if(iphone.getParentId()==null || iphone.getParentId().equals("0")) {
				CommentsExpandable mCommentsExpandable = new CommentsExpandable();
				mCommentsExpandable.setComment(iphone);
				data.add(mCommentsExpandable);
			}
		}
		// Second pass, G groups times N comments comparisons. Example: comments A (id "5", parent
		// "0"), B (parent "5") and C (id "7", parent null) give groups A and C, with A holding [B]
		// and C holding []. A reply whose parent is not a top-level comment belongs to no group
		// and is not shown.
		for(int i=0;i<data.size();i++){
			ArrayList<ShowRoomCommentIphone> subComments = new ArrayList<LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone>();
			for(int j=0;j<responseData.getmShowRoomCommentIphone().size();j++){
				// The group's comment id is the receiver of equals, so a child whose parent id is
				// null simply matches nothing.
				if(data.get(i).getComment().getCommentId().equals(responseData.getmShowRoomCommentIphone().get(j).getParentId()))
				subComments.add(responseData.getmShowRoomCommentIphone().get(j));
			}
			// Every group gets a list, possibly empty, so getGroupView can read its size without a
			// null check.
			data.get(i).setSubComments(subComments);
			
		}
	}
	
	/**
	 * Holds a row's child views on the row's tag so recycled rows skip findViewById. Group and
	 * child layouts share it, so both must contain all these ids.
	 */
	class ViewHolder {
		ImageView mimg_userPhoto;
		TextView mtv_userNickName;
		TextView mtv_postTime;
		TextView mtv_postText;
		View msg;
		View replay;
		View parent;
	}
	
	/**
	 * Pairs one top-level comment with its direct replies, in response order.
	 */
	public class CommentsExpandable {
		
		ShowRoomCommentIphone comment;
		
		ArrayList<ShowRoomCommentIphone> subComments;

		public ShowRoomCommentIphone getComment() {
			return comment;
		}

		public void setComment(ShowRoomCommentIphone comment) {
			this.comment = comment;
		}

		public ArrayList<ShowRoomCommentIphone> getSubComments() {
			return subComments;
		}

		public void setSubComments(ArrayList<ShowRoomCommentIphone> subComments) {
			this.subComments = subComments;
		}
		
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	/**
	 * Every group and child reports id 0. hasStableIds returns false, so the list does not use
	 * these ids to track rows.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return data==null?0:data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose reply list is null counts as having 0 children.
		return (data!=null && data.get(groupPosition).getSubComments()!=null)?data.get(groupPosition).getSubComments().size():0;
	}

	@Override
	public ShowRoomCommentIphone getGroup(int groupPosition) {
		return data.get(groupPosition).getComment();
	}

	@Override
	public ShowRoomCommentIphone getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getSubComments().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(final int position, boolean isExpanded, View view, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// Views are built only when the list has no recycled row to offer; otherwise the
			// holder stored on the tag is reused.
			if(view==null) {
				// Inflated with a null root, so the layout's own root layout params are not
				// applied from a parent.
				view = inflater.inflate(R.layout.post_comment, null);
				viewHolder = new ViewHolder();
				viewHolder.mimg_userPhoto = (ImageView)view.findViewById(R.id.img_userPhoto);
				// Set once at creation; recycled rows keep the size because productWH never
				// changes.
				viewHolder.mimg_userPhoto.getLayoutParams().height=productWH;
				viewHolder.mimg_userPhoto.getLayoutParams().width=productWH;
				
				viewHolder.mtv_userNickName = (TextView)view.findViewById(R.id.tv_userNickName);
				viewHolder.mtv_userNickName.setTypeface(ContentActivity.tf);
				
				viewHolder.mtv_postTime = (TextView)view.findViewById(R.id.tv_postTime);
				viewHolder.mtv_postTime.setTypeface(ContentActivity.tf);
				
				viewHolder.mtv_postText = (TextView)view.findViewById(R.id.tv_postText);
				viewHolder.mtv_postText.setTypeface(ContentActivity.tf);
				
				viewHolder.parent=view.findViewById(R.id.parent);
				
				viewHolder.msg = view.findViewById(R.id.msg);
				viewHolder.replay = view.findViewById(R.id.replay);
				
				view.setTag(viewHolder);
			} else 
				viewHolder= (ViewHolder)view.getTag();
			
			if(data.get(position) != null) {
				
				ContentActivity.mImageLoader.displayImage(data.get(position).getComment().getProfileImage(), viewHolder.mimg_userPhoto, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
				
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A load that completes without a bitmap clears the avatar, so the cleared
						// view does not show a stale image.
						if(loadedImage==null) {
							viewHolder.mimg_userPhoto.setImageResource(0);
						}
					}
				
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				viewHolder.mtv_postText.setText(data.get(position).getComment().getComment());
				// Only "en" (any case) picks the English time text; every other language value
				// falls back to the Arabic text.
				if(SharedPreferenceUtils.getLANGUAGE(activity).equalsIgnoreCase("en"))
				viewHolder.mtv_postTime.setText(data.get(position).comment.getCommentTimeEn());
				else viewHolder.mtv_postTime.setText(data.get(position).comment.getCommentTimeAr());
				
				viewHolder.mtv_userNickName.setText(data.get(position).getComment().getName());
				
				// A blank name is replaced after being set, so the row shows "User" rather than an
				// empty label.
				if(TextUtils.isBlank(data.get(position).getComment().getName())) {
					viewHolder.mtv_userNickName.setText("User");
				}
				
				viewHolder.mtv_userNickName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", data.get(position).getComment().getProfileId());
						
						// Pops the whole back stack before adding the profile, so Back from the
						// profile leads to the base content and not to this comment list.
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment user=UserProfile.newInstance(activity);
						user.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, user).addToBackStack(null).commit();
					}
				});
				
				viewHolder.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", data.get(position).getComment().getProfileId());
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment user=UserProfile.newInstance(activity);
						user.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, user).addToBackStack(null).commit();
					}
				});
				
				viewHolder.parent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Expansion is toggled from the row's own click handler rather than left
						// to the list.
						if(expandableListView.isGroupExpanded(position)){
							expandableListView.collapseGroup(position);
						}else
							expandableListView.expandGroup(position);
						
					}
				});
				
				// Appended after the time text, which setText replaced just above, so recycled
				// rows do not pile up counts. Example: "2 hours ago" with 3 replies becomes "2
				// hours ago (3 " plus the Comments string plus ")".
				viewHolder.mtv_postTime.append(" ("+data.get(position).subComments.size()+" "+activity.getString(R.string.Comments)+")");
				
				// INVISIBLE rather than GONE hides the message button on the viewer's own comments
				// while keeping its space, so the row layout does not shift.
				if(data.get(position).comment.getProfileId().equals(myProfileId))
					viewHolder.msg.setVisibility(View.INVISIBLE);
				else viewHolder.msg.setVisibility(View.VISIBLE);
				
				viewHolder.replay.setVisibility(View.VISIBLE);
				
				viewHolder.msg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Bundle bundle=new Bundle();
						bundle.putString("com.torvano.fromId", data.get(position).comment.getProfileId());
						bundle.putString("com.torvano.fromName", data.get(position).comment.getName());
						Fragment fragment=PrivateMessages.newInstance(activity);
						fragment.setArguments(bundle);
						// Unlike the profile handlers, this keeps the back stack, so Back returns
						// to the comments.
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
					}
				});
				viewHolder.replay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the group comment's author id, name and comment id so the reply
						// is attached to this comment.
						bizBarCallBacks.OnUserReplayClick(data.get(position).comment.getProfileId(), data.get(position).comment.getName(), data.get(position).comment.getCommentId());
					}
				});
			}
			
			// Long press on an own comment asks to delete it
			viewHolder.parent.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Reads the comment through getGroup at press time. Returning false for
					// someone else's comment leaves the long press unhandled.
					if(getGroup(position).getProfileId().equals(myProfileId)){
						bizBarCallBacks.OnCommentDeleteClick(getGroup(position).getCommentId());
						return true;
					}
					return false;
				}
			});
			
			return view;
		} catch (Exception e) {
			Crashlytics.logException(e);

			Log.e("TAG  getView()>>LineNumber: "+Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			
			return view;
		}
	}

	@Override
	public View getChildView(final int positionGroup, final int positionChild,
			boolean isLastChild, View view, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			if(view==null) {
				// Replies use their own layout, but the same ViewHolder fields and ids as groups.
				view = inflater.inflate(R.layout.post_comment_child, null);
				viewHolder = new ViewHolder();
				viewHolder.mimg_userPhoto = (ImageView)view.findViewById(R.id.img_userPhoto);
				viewHolder.mimg_userPhoto.getLayoutParams().height=productWH;
				viewHolder.mimg_userPhoto.getLayoutParams().width=productWH;
				
				viewHolder.mtv_userNickName = (TextView)view.findViewById(R.id.tv_userNickName);
				viewHolder.mtv_userNickName.setTypeface(ContentActivity.tf);
				
				viewHolder.mtv_postTime = (TextView)view.findViewById(R.id.tv_postTime);
				viewHolder.mtv_postTime.setTypeface(ContentActivity.tf);
				
				viewHolder.mtv_postText = (TextView)view.findViewById(R.id.tv_postText);
				viewHolder.mtv_postText.setTypeface(ContentActivity.tf);
				
				viewHolder.parent=view.findViewById(R.id.parent);
				
				viewHolder.msg = view.findViewById(R.id.msg);
				viewHolder.replay = view.findViewById(R.id.replay);
				
				view.setTag(viewHolder);
			} else {
				viewHolder= (ViewHolder)view.getTag();
			}
			// Only the content fields and profile handlers depend on this check; the buttons and
			// long press below are set up in every case.
			if(data.get(positionGroup).getSubComments().get(positionChild) != null) {
				
				ContentActivity.mImageLoader.displayImage(data.get(positionGroup).getSubComments().get(positionChild).getProfileImage(), viewHolder.mimg_userPhoto, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
				
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage==null) {
							viewHolder.mimg_userPhoto.setImageResource(0);
						}
					}
				
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				viewHolder.mtv_postText.setText(data.get(positionGroup).getSubComments().get(positionChild).getComment());
				if(SharedPreferenceUtils.getLANGUAGE(activity).equalsIgnoreCase("en"))
				viewHolder.mtv_postTime.setText(data.get(positionGroup).getSubComments().get(positionChild).getCommentTimeEn());
				else viewHolder.mtv_postTime.setText(data.get(positionGroup).getSubComments().get(positionChild).getCommentTimeAr());
				
				viewHolder.mtv_userNickName.setText(data.get(positionGroup).getSubComments().get(positionChild).getName());
				
				if(TextUtils.isBlank(data.get(positionGroup).getSubComments().get(positionChild).getName())) {
					viewHolder.mtv_userNickName.setText("User");
				}
				
				viewHolder.mtv_userNickName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", data.get(positionGroup).getSubComments().get(positionChild).getProfileId());
						
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment user=UserProfile.newInstance(activity);
						user.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, user).addToBackStack(null).commit();
					}
				});
				
				viewHolder.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", data.get(positionGroup).getSubComments().get(positionChild).getProfileId());
						activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment user=UserProfile.newInstance(activity);
						user.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, user).addToBackStack(null).commit();
					}
				});
				
			}
			
			
			// Replies never offer the private message button, but always offer reply.
			viewHolder.msg.setVisibility(View.INVISIBLE);
			viewHolder.replay.setVisibility(View.VISIBLE);
			// Replying to a child replies to its parent comment
			viewHolder.replay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bizBarCallBacks.OnUserReplayClick(data.get(positionGroup).comment.getProfileId(), data.get(positionGroup).comment.getName(), data.get(positionGroup).comment.getCommentId());
				}
			});
			
			viewHolder.parent.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only the viewer's own replies can be deleted; the id passed is the reply's,
					// not the parent's.
					if(getChild(positionGroup, positionChild).getProfileId().equals(myProfileId)){
						bizBarCallBacks.OnCommentDeleteClick(getChild(positionGroup, positionChild).getCommentId());
						return true;
					}
					return false;
				}
			});
			
			return view;
		} catch (Exception e) {
			Crashlytics.logException(e);

			Log.e("TAG  getView()>>LineNumber: "+Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			
			// On failure this returns null rather than a row.
			return null;
		}
	
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	/**
	 * Combined ids are all 0, consistent with the ids above not being stable.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
	
}
