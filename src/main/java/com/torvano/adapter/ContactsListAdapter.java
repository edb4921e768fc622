package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.customcontrol.AnimatedExpandableListView;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.UserProfile;
import com.torvano.model.ContactListLookup;
import com.torvano.model.GetFriendsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two-level contact list. Children are found by using the group object itself as a key in
 * childsData, so the map keys must equal the headData entries.
 */
@SuppressLint({ "InflateParams" })
public class ContactsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LayoutInflater inflater = null;
	int photoWH;
	List<ContactListLookup> headData;
	HashMap<ContactListLookup, ArrayList<GetFriendsData>> childsData;
	FragmentActivity act;
	int[] XY;

	public ContactsListAdapter(
			FragmentActivity act,
			List<ContactListLookup> headData,
			HashMap<ContactListLookup, ArrayList<GetFriendsData>> childsData) {
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.act = act;
		this.headData = headData;
		this.childsData = childsData;
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
		// Contact photo side is 9.4% of screen width, e.g. 1080px wide gives 101px.
		photoWH = (int) (XY[0] * 0.094f);
	}

	/**
	 * Gets the number of groups.
	 * 
	 * @return the number of groups
	 */
	@Override
	public int getGroupCount() {
		return headData.size();
	}

	/**
	 * Gets the data associated with the given group.
	 * 
	 * @param groupPosition
	 *            the position of the group
	 * @return the data child for the specified group
	 */
	@Override
	public ContactListLookup getGroup(int groupPosition) {
		return headData.get(groupPosition) == null ? null
				: headData.get(groupPosition);
	}

	/**
	 * Gets the data associated with the given child within the given group.
	 * 
	 * @param groupPosition
	 *            the position of the group that the child resides in
	 * @param childPosition
	 *            the position of the child with respect to other children in
	 *            the group
	 * @return the data of the child
	 */
	@Override
	public GetFriendsData getChild(int groupPosition, int childPosition) {
		// Needs a childsData entry for the group and a child index within that list; otherwise
		// this throws.
		return childsData.get(headData.get(groupPosition)).get(childPosition) == null ? null
				: childsData.get(headData.get(groupPosition)).get(
						childPosition);
	}

	/**
	 * Gets the ID for the group at the given position. This group ID must be
	 * unique across groups. The combined ID (see
	 * {@link #getCombinedGroupId(long)}) must be unique across ALL items
	 * (groups and all children).
	 * 
	 * @param groupPosition
	 *            the position of the group for which the ID is wanted
	 * @return the ID associated with the group
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions and hasStableIds is false, so rows are rebound by position after
		// data changes.
		return groupPosition;
	}

	/**
	 * Gets the ID for the given child within the given group. This ID must be
	 * unique across all children within the group. The combined ID (see
	 * {@link #getCombinedChildId(long, long)}) must be unique across ALL items
	 * (groups and all children).
	 * 
	 * @param groupPosition
	 *            the position of the group that contains the child
	 * @param childPosition
	 *            the position of the child within the group for which the ID is
	 *            wanted
	 * @return the ID associated with the child
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Indicates whether the child and group IDs are stable across changes to
	 * the underlying data.
	 * 
	 * @return whether or not the same ID always refers to the same object
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Gets a View that displays the data for the given group.
	 * 
	 * @param groupPosition
	 *            the position of the group for which the View is returned
	 * @param isExpanded
	 *            whether the group is expanded or collapsed
	 * @param convertView
	 *            the old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If
	 *            it is not possible to convert this view to display the correct
	 *            data, this method can create a new view. It is not guaranteed
	 *            that the convertView will have been previously created by
	 *            {@link #getGroupView(int, boolean, View, ViewGroup)}.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the View corresponding to the group at the specified position
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			ViewHolderHead holderHead;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.parent_conntact_list,
						null);
				holderHead = new ViewHolderHead();
				holderHead.mimg_indicator = (ImageView) convertView
						.findViewById(R.id.img_indicator);

				holderHead.mtv_cellName = (TextView) convertView
						.findViewById(R.id.tv_cellName);
				holderHead.mtv_cellName.setTypeface(ContentActivity.tf);
				// The holder travels in the tag; the cast on reuse relies on every recycled group
				// view coming from this same branch.
				convertView.setTag(holderHead);
			} else {
				holderHead = (ViewHolderHead) convertView.getTag();
			}
			if (getGroup(groupPosition) != null) {
				holderHead.mtv_cellName.setText(getGroup(groupPosition)
						.getName());
				// The arrow image is shown only for groups with at least one child.
				if (getRealChildrenCount(groupPosition) > 0) {
					if (isExpanded) {
						holderHead.mimg_indicator
								.setImageResource(R.drawable.dropdown_yellow_arrow);
					} else {
						holderHead.mimg_indicator
								.setImageResource(R.drawable.opened_yellow_arrow);
					}
				} else {
					holderHead.mimg_indicator.setImageDrawable(null);
				}
			}
			return convertView;
		} catch (Exception e) {
			Crashlytics.logException(e);
			Crashlytics.logException(e);
			e.printStackTrace();
			// Any failure is logged and a null view is returned.
			return null;
		}

	}

	/**
	 * Gets a View that displays the given child within the given group.
	 * 
	 * @param groupPosition
	 *            the position of the group that contains the child
	 * @param childPosition
	 *            the position of the child (for which the View is returned)
	 *            within the group
	 * @param isLastChild
	 *            Whether the child is the last child within the group
	 * @param convertView
	 *            the old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If
	 *            it is not possible to convert this view to display the correct
	 *            data, this method can create a new view. It is not guaranteed
	 *            that the convertView will have been previously created by
	 *            {@link #getChildView(int, int, boolean, View, ViewGroup)}.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the View corresponding to the child at the specified position
	 */
	@Override
	public View getRealChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		try {
			ViewHolderChild holderChild;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.child_contact_list,
						null);
				holderChild = new ViewHolderChild();
				holderChild.mimg_userPhoto = (ImageView) convertView
						.findViewById(R.id.img_userPhoto);
				// Photo size is applied once at inflation; recycled rows keep it.
				holderChild.mimg_userPhoto.getLayoutParams().height = photoWH;
				holderChild.mimg_userPhoto.getLayoutParams().width = photoWH;
				holderChild.mimg_sendMsg = (ImageView) convertView
						.findViewById(R.id.img_sendMsg);
				holderChild.mtv_userName = (TextView) convertView
						.findViewById(R.id.tv_userName);
				holderChild.mtv_userName.setTypeface(ContentActivity.tf);
				convertView.setTag(holderChild);
			} else {
				holderChild = (ViewHolderChild) convertView.getTag();
			}

			if (getChild(groupPosition, childPosition) != null) {
				// The send-message button appears only for children of the first group.
				if (groupPosition != 0) {
					holderChild.mimg_sendMsg.setVisibility(View.GONE);
				} else {
					holderChild.mimg_sendMsg.setVisibility(View.VISIBLE);
				}
				/** Send message button click */
				holderChild.mimg_sendMsg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						((ContentActivity) act).FireToggleContactsMenu();
						Bundle b = new Bundle();
						// The profile id and name of the tapped contact are passed as arguments to
						// the private message fragment.
						b.putString("com.torvano.fromId", getChild(
								groupPosition, childPosition).getProfileId());
						b.putString("com.torvano.fromName", getChild(
								groupPosition, childPosition).getName());
						Fragment fr = PrivateMessages.newInstance(act);
						fr.setArguments(b);
						act.getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fr)
								.addToBackStack(null).commit();

					}
				});
				/** User Photo click */
				holderChild.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId",
								getChild(groupPosition, childPosition)
										.getProfileId());
						// Clears the whole back stack first, so the profile becomes the only
						// pushed entry. Back then leaves it.
						act.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fr = UserProfile.newInstance(act);
						fr.setArguments(bundle);

						act.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame, fr)
								.addToBackStack(null).commit();
					}
				});

				/** User Name click */
				holderChild.mtv_userName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("com.torvano.bizbar.friendId",
								getChild(groupPosition, childPosition)
										.getProfileId());
						act.getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fr = UserProfile.newInstance(act);
						fr.setArguments(bundle);

						act.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame, fr)
								.addToBackStack(null).commit();
					}
				});

				holderChild.mtv_userName.setText(getChild(groupPosition,
						childPosition).getName());

				// The placeholder shows while the photo loads and again if the load fails.
				RequestOptions options = new RequestOptions();
				options.error(R.drawable.placeholder);
				options.placeholder(R.drawable.placeholder);
				Glide.with(act)
						.setDefaultRequestOptions(options)
						.load(getChild(groupPosition, childPosition)
								.getProfilePhoto())
						.into(holderChild.mimg_userPhoto);
			}
			return convertView;
		} catch (Exception e) {
			Crashlytics.logException(e);
			// On Android, index 2 skips the stack-trace frames themselves, so this logs the line
			// inside this method.
			Log.e("TAG",
					"  getView()>>LineNumber: "
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber() + e.getMessage());
			return null;
		}
	}

	/**
	 * Gets the number of children in a specified group.
	 * 
	 * @param groupPosition
	 *            the position of the group for which the children count should
	 *            be returned
	 * @return the children count in the specified group
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		try {
			// A missing group or map entry lands in the catch and counts as zero children.
			return childsData.get(headData.get(groupPosition)).size();
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Whether the child at the specified position is selectable.
	 * 
	 * @param groupPosition
	 *            the position of the group that contains the child
	 * @param childPosition
	 *            the position of the child within the group
	 * @return whether the child is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// Cached views of a group row.
	class ViewHolderHead {
		ImageView mimg_indicator;
		TextView mtv_cellName;
	}

	// Cached views of a contact row.
	class ViewHolderChild {
		ImageView mimg_userPhoto;
		ImageView mimg_sendMsg;
		TextView mtv_userName;
	}

}
