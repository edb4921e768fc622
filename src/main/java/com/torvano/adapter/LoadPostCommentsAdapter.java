/*
 * Turns a flat list of post comments into a two-level list for an ExpandableListView. setData
 * keeps each comment with a null or "0" parent id as a group, and gives it as children the
 * comments whose parent id equals its comment id. It runs in the constructor and again on every
 * notifyDataSetChanged, so callers change the shared responseData list and then notify. A comment
 * whose parent is itself a reply is placed in no group and is not shown. The two view methods bind
 * rows through a ViewHolder and wire taps that open a profile or a private-message screen, or pass
 * reply and delete requests to BizBarCallBacks.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadPostComments;
import com.torvano.utils.SharedPreferenceUtils;
import com.interfaces.BizBarCallBacks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class LoadPostCommentsAdapter extends BaseExpandableListAdapter {

	/**
	 * The caller's list, kept by reference; setData reads it on each rebuild, so changes the
	 * caller makes show up after notifyDataSetChanged.
	 */
	List<LoadPostComments> responseData;
	private LayoutInflater inflater = null;
	int profileWH;
	private FragmentActivity activity;
	DisplayImageOptions options;
	/**
	 * The derived group list, rebuilt by setData; a group's index here is the groupPosition the
	 * list view passes in.
	 */
	List<CommentsExpandable> data = new ArrayList<CommentsExpandable>();
	ExpandableListView expandableListView;
	/**
	 * Compared with each comment's profile id to hide the message button on the user's own
	 * top-level comments and to allow long-press delete.
	 */
	String myProfileId = "";
	BizBarCallBacks bizBarCallBacks;

	public LoadPostCommentsAdapter(FragmentActivity activity, int profileWH, List<LoadPostComments> responseData, ExpandableListView expandableListView, String myProfileId, BizBarCallBacks bizBarCallBacks) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.profileWH = profileWH;
		// resetViewBeforeLoading clears a recycled ImageView before the new photo arrives, so a
		// reused row does not briefly show the previous user's picture. RGB_565 uses two bytes per
		// pixel, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
		this.responseData = responseData;
		this.expandableListView = expandableListView;
		this.myProfileId = myProfileId;
		this.bizBarCallBacks = bizBarCallBacks;
		// The group list must be built before the list view first asks for counts, or
		// getGroupCount would report zero.
		setData();
	}

	/**
	 * Rebuilds the groups before calling super, because super makes the list view query counts and
	 * views again; reversing the order would draw the old grouping.
	 */
	@Override
	public void notifyDataSetChanged() {
		setData();
		super.notifyDataSetChanged();
	}

	private void setData() {
		// Clearing first keeps a rebuild from adding every group a second time.
		data.clear();
		for (LoadPostComments lpc : responseData) {
			Log.d("Comment TAG", lpc.getParentId() + "");
			// Example: parent id null or "0" makes a group; parent id "5" does not.
			if (lpc.getParentId() == null || lpc.getParentId().equals("0")) {
				CommentsExpandable group = new CommentsExpandable();
				group.setComment(lpc);
				data.add(group);
			}
		}
		// Example: A (id 5, parent 0), B (id 6, parent 5) and C (id 7, parent 5) give one group A
		// with children [B, C], in responseData order. Each group scans the whole list, so the
		// work is groups times comments.
		for (int i = 0; i < data.size(); i++) {
			ArrayList<LoadPostComments> subComments = new ArrayList<LoadPostComments>();
			for (int u = 0; u < responseData.size(); u++) {
				if (data.get(i).getComment().getCommentId().equals(responseData.get(u).getParentId())) {
					subComments.add(responseData.get(u));
				}
			}
			data.get(i).setSubComments(subComments);
		}

		// Logging only; it does not change data.
		for (int i = 0; i < data.size(); i++) {
			Log.d("Comment", data.get(i).getComment().getComment());
			for (int u = 0; u < data.get(i).getSubComments().size(); u++) {
				Log.d("Comment", "     " + data.get(i).getSubComments().get(u).getComment() + "");
			}
		}
	}

	/*********** Create a holder Class to contain inflated xml file elements ***********/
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
	 * Every child gets id 0, which hasStableIds returning false keeps consistent.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getGroupView(final int position, boolean arg1, View convertView, ViewGroup viewgroup) {
		ViewHolder holder;

		try {
			// A new row is inflated only when there is no recycled one. The photo is forced to a
			// profileWH square, and the holder is stored in the tag for reuse.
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

				holder.parent = convertView.findViewById(R.id.parent);

				holder.msg = convertView.findViewById(R.id.msg);
				holder.replay = convertView.findViewById(R.id.replay);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (getGroup(position) != null) {
				final ViewHolder viewHolder = holder;
				// On completion with a null bitmap the image is cleared to no resource; the other
				// callbacks do nothing.
				ContentActivity.mImageLoader.displayImage(getGroup(position).getProfileImage(), holder.mimg_userPhoto,
						options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage == null) {
									viewHolder.mimg_userPhoto.setImageResource(0);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				holder.mtv_postText.setText(getGroup(position).getComment());
				// "en" in any case picks the English time text; any other language picks the
				// Arabic one.
				if (SharedPreferenceUtils.getLANGUAGE(activity).equalsIgnoreCase("en")) {
					holder.mtv_postTime.setText(getGroup(position).getCommentTimeEn());
				} else {
					holder.mtv_postTime.setText(getGroup(position).getCommentTimeAr());
				}
				holder.mtv_userNickName.setText(getGroup(position).getPName());
				// An empty poster name is shown as "User".
				if (holder.mtv_userNickName.getText().toString().isEmpty()) {
					holder.mtv_userNickName.setText("User");
				}

				// Tapping the name clears the whole fragment back stack, then replaces
				// content_frame with a UserProfile for this commenter's profile id under the
				// friendId key. The clicked row's position is read again at tap time.
				holder.mtv_userNickName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadPostComments detailsObj = getGroup(position);
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", detailsObj.getProfileId());

						activity.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
								.addToBackStack(null).commit();
					}
				});
				// Tapping the photo does the same thing as tapping the name.
				holder.mimg_userPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadPostComments detailsObj = getGroup(position);
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", detailsObj.getProfileId());

						activity.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
								.addToBackStack(null).commit();
					}
				});
			}
			// Listeners are set on every bind, not only on inflate, because a recycled row must
			// act for its new position; tapping the row toggles its group.
			holder.parent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (expandableListView.isGroupExpanded(position))
						expandableListView.collapseGroup(position);
					else
						expandableListView.expandGroup(position);
				}
			});
			// Appends the reply count to the time text set above, e.g. three replies give "(3 …)"
			// with the Comments string resource in the middle.
			holder.mtv_postTime.append(" (" + data.get(position).getSubComments().size() + " "
					+ activity.getString(R.string.Comments) + ")");
			// INVISIBLE rather than GONE, so the layout keeps its spacing on the user's own
			// comments.
			if (data.get(position).getComment().getProfileId().equals(myProfileId)) {
				holder.msg.setVisibility(View.INVISIBLE);
			} else {
				holder.msg.setVisibility(View.VISIBLE);
			}
			holder.replay.setVisibility(View.VISIBLE);
			// Opens PrivateMessages with the commenter's id and name. Unlike the profile taps,
			// this does not clear the back stack first.
			holder.msg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("com.torvano.fromId", data.get(position).getComment().getProfileId());
					bundle.putString("com.torvano.fromName", data.get(position).getComment().getPName());
					Fragment fragment = PrivateMessages.newInstance(activity);
					fragment.setArguments(bundle);

					activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
							.addToBackStack(null).commit();
				}
			});
			// Passes the commenter's profile id, name and comment id to the host, which handles
			// the reply.
			holder.replay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bizBarCallBacks.OnUserReplayClick(data.get(position).getComment().getProfileId(), data.get(position)
							.getComment().getPName(), data.get(position).getComment().getCommentId());
				}
			});

			// Only the author's own comment triggers a delete request. The handler always returns
			// true, so the long press is consumed either way.
			holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (myProfileId.equals(getGroup(position).getProfileId())) {
						bizBarCallBacks.OnCommentDeleteClick(getGroup(position).getCommentId());
					}
					return true;
				}
			});
		} catch (Exception e) {
			// Any failure while binding is sent to Crashlytics and logged. The row is then
			// returned as built so far.
			Crashlytics.logException(e);
			Log.e("TAG  getView()>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			return convertView;
		}

		return convertView;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public int getGroupCount() {
		// Zero groups when data is null.
		return data == null ? 0 : data.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Returns zero when the group or its reply list is null; subComments stays null only until
		// setData's second loop runs.
		return data == null || data.get(groupPosition) == null || data.get(groupPosition).getSubComments() == null ? 0
				: data.get(groupPosition).getSubComments().size();
	}

	/**
	 * Returns the group's top-level comment, not the CommentsExpandable wrapper. A position out of
	 * range makes List.get throw.
	 */
	public LoadPostComments getGroup(int groupPosition) {
		return data.get(groupPosition).getComment();
	}

	public LoadPostComments getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getSubComments().get(childPosition);
	}

	/**
	 * Pairs one top-level comment with the replies whose parent id matches its comment id.
	 */
	public class CommentsExpandable {
		LoadPostComments comment;

		public LoadPostComments getComment() {
			return comment;
		}

		public void setComment(LoadPostComments comment) {
			this.comment = comment;
		}

		ArrayList<LoadPostComments> subComments;

		public ArrayList<LoadPostComments> getSubComments() {
			return subComments;
		}

		public void setSubComments(ArrayList<LoadPostComments> subComments) {
			this.subComments = subComments;
		}
	}

	/**
	 * Binds a reply row the same way getGroupView binds a top-level row, but with the
	 * post_comment_child layout and the comment at (group, child).
	 */
	public View getChildView(final int positionGroup, final int positionChild, boolean arg2,
			View convertView, ViewGroup parent) {
		ViewHolder holder;

		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.post_comment_child, null);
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

				holder.parent = convertView.findViewById(R.id.parent);

				holder.msg = convertView.findViewById(R.id.msg);
				holder.replay = convertView.findViewById(R.id.replay);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Everything inside this check reads the reply itself, not its group.
			if (getChild(positionGroup, positionChild) != null) {
				final ViewHolder viewHolder = holder;
				ContentActivity.mImageLoader.displayImage(getChild(positionGroup, positionChild).getProfileImage(),
						holder.mimg_userPhoto, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage == null) {
									viewHolder.mimg_userPhoto.setImageResource(0);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				holder.mtv_postText.setText(getChild(positionGroup, positionChild).getComment());
				if (SharedPreferenceUtils.getLANGUAGE(activity).equalsIgnoreCase("en")) {
					holder.mtv_postTime.setText(getChild(positionGroup, positionChild).getCommentTimeEn());
				} else {
					holder.mtv_postTime.setText(getChild(positionGroup, positionChild).getCommentTimeAr());
				}
				holder.mtv_userNickName.setText(getChild(positionGroup, positionChild).getPName());
				if (holder.mtv_userNickName.getText().toString().isEmpty()) {
					holder.mtv_userNickName.setText("User");
				}

				holder.mtv_userNickName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadPostComments detailsObj = getChild(positionGroup, positionChild);
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", detailsObj.getProfileId());
						activity.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
								.addToBackStack(null).commit();
					}
				});
				holder.mimg_userPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadPostComments detailsObj = getChild(positionGroup, positionChild);
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId", detailsObj.getProfileId());
						activity.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = UserProfile.newInstance(activity);
						fragment.setArguments(bundle);
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
								.addToBackStack(null).commit();
					}
				});
			}
			// Replies never show the message button, whoever wrote them.
			holder.msg.setVisibility(View.INVISIBLE);
			holder.replay.setVisibility(View.VISIBLE);
			// Reply on a child row sends the group's top-level comment's author, name and id, not
			// the child's. A reply to a reply therefore gets the top comment as its parent and
			// stays one level deep.
			holder.replay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bizBarCallBacks.OnUserReplayClick(data.get(positionGroup).getComment().getProfileId(), data.get(positionGroup).getComment().getPName(), data.get(positionGroup).getComment().getCommentId());
				}
			});

			// Deletion uses the child's own author and comment id, so users can only request
			// removal of their own replies.
			holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (getChild(positionGroup, positionChild).getProfileId().equals(myProfileId)) {
						bizBarCallBacks.OnCommentDeleteClick(getChild(positionGroup, positionChild).getCommentId());
					}
					return true;
				}
			});
		} catch (Exception e) {
			Crashlytics.logException(e);
			Log.e("TAG  getView()>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			// On failure this returns null, while getGroupView returns the partly bound row.
			return null;
		}

		return convertView;
	}

	/**
	 * Ids are all 0, so they cannot be stable across data changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows are not selectable as list items; taps are handled by the listeners set on their
	 * inner views.
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}
}
