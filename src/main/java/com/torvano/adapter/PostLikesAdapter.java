/*
 * Shows the users who liked a post, each row with a photo and a name, and opens the tapped user's
 * profile. The constructor takes the hosting activity, a photo size and the likes model, and
 * getCount and getItem read the model's like list. getView recycles rows through a holder in the
 * view tag, binds the name, starts an asynchronous photo load through ContentActivity's shared
 * image loader and sets the click handlers. Navigation clears the back stack and replaces the
 * fragment in content_frame.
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
import com.torvano.model.LoadAllPostLikes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("InflateParams")
public class PostLikesAdapter extends BaseAdapter
{
    private FragmentActivity activity;
    private LayoutInflater inflater = null;
    /**
     * Size in pixels applied to both the height and the width of each row's photo.
     */
    int profileWH;
    /**
     * Read directly by getCount and getItem, so it and its like list must be non-null while the
     * adapter is attached.
     */
    LoadAllPostLikes data;
    DisplayImageOptions options;

    public PostLikesAdapter (FragmentActivity activity, int profileWH, LoadAllPostLikes data)
    {
        super ();
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.profileWH = profileWH;

        // Recycled rows have their photo cleared before a new load. Bitmaps use RGB_565, at two
        // bytes per pixel, and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder ()
                .resetViewBeforeLoading (true)
                .imageScaleType (ImageScaleType.EXACTLY)
                .bitmapConfig (Bitmap.Config.RGB_565)
                .cacheInMemory (true)
                .cacheOnDisc (true)
                .build ();
    }

    @Override
    public int getCount ()
    {
        return data.getmPostLikeIphone ().size ();
    }

    @Override
    public LoadAllPostLikes.PostLikeIphone getItem (int position)
    {
        // position must be in 0..getCount()-1.
        return data.getmPostLikeIphone ().get (position);
    }

    /**
     * The position serves as the id, so ids shift when the list changes.
     */
    @Override
    public long getItemId (int position)
    {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        try
        {
            final ViewHolder viewHolder;
            // Views are found and sized once per inflated row and afterwards reached through the
            // holder in the tag. A null parent is passed, which the InflateParams suppression
            // covers.
            if (convertView == null)
            {
                convertView = inflater.inflate (R.layout.show_room_likes_object, null);
                viewHolder = new ViewHolder ();
                viewHolder.mrelContainer = (RelativeLayout) convertView.findViewById (R.id.relContainer);
                viewHolder.mimg_userPhoto = (ImageView) convertView.findViewById (R.id.img_userPhoto);
                viewHolder.mimg_userPhoto.getLayoutParams ().height = profileWH;
                viewHolder.mimg_userPhoto.getLayoutParams ().width = profileWH;
                viewHolder.mtv_userNickName = (TextView) convertView.findViewById (R.id.tv_userNickName);
                viewHolder.mtv_userNickName.setTypeface (ContentActivity.tf);

                convertView.setTag (viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag ();
            }
            // A null entry skips binding, so a recycled row keeps the previous item's name, photo
            // and handlers.
            if (getItem (position) != null)
            {
                viewHolder.mtv_userNickName.setText (getItem (position).getUserName ());
                viewHolder.mrelContainer.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                    }
                });
                // The listener acts only when the load does not succeed. Failure, cancellation and
                // a null bitmap all clear the photo by setting resource id 0, and a successful
                // load is left to the loader.
                ContentActivity.mImageLoader.displayImage (getItem (position).getProfileImage (), viewHolder.mimg_userPhoto, options,
                        new ImageLoadingListener ()
                        {
                            @Override
                            public void onLoadingStarted (String imageUri, View view)
                            {
                            }

                            @Override
                            public void onLoadingFailed (String imageUri, View view, FailReason failReason)
                            {
                                viewHolder.mimg_userPhoto.setImageResource (0);
                            }

                            @Override
                            public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)
                            {
                                if (loadedImage == null)
                                {
                                    viewHolder.mimg_userPhoto.setImageResource (0);
                                }
                            }

                            @Override
                            public void onLoadingCancelled (String imageUri, View view)
                            {
                                viewHolder.mimg_userPhoto.setImageResource (0);
                            }
                        });
                // Name and photo taps do the same thing. getItem is read again at click time, so a
                // tap uses whatever entry is at that position then, and exceptions here fall
                // outside getView's catch.
                viewHolder.mtv_userNickName.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {
                        Bundle bundle = new Bundle ();
                        bundle.putString ("com.torvano.bizbar.friendId", getItem (position).getProfileId ());
                        // Empties the whole back stack before the profile is added, so Back from
                        // the profile does not return to this list.
                        activity.getSupportFragmentManager ().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Fragment newContent = UserProfile.newInstance (activity);
                        newContent.setArguments (bundle);

                        activity.getSupportFragmentManager ().beginTransaction ()
                                .replace (R.id.content_frame, newContent)
                                .addToBackStack (null)
                                .commit ();
                    }
                });

                // The handler is rebound on each bind so a recycled row captures the current
                // position.
                viewHolder.mimg_userPhoto.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {
                        Bundle bundle = new Bundle ();
                        bundle.putString ("com.torvano.bizbar.friendId", getItem (position).getProfileId ());
                        activity.getSupportFragmentManager ().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Fragment newContent = UserProfile.newInstance (activity);
                        newContent.setArguments (bundle);

                        activity.getSupportFragmentManager ().beginTransaction ()
                                .replace (R.id.content_frame, newContent)
                                .addToBackStack (null)
                                .commit ();
                    }
                });
            }

            return convertView;
        }
        catch (Exception e)
        {
            // Any exception while binding goes to Crashlytics and the log, and the row view built
            // so far is returned.
            Crashlytics.logException (e);
            Log.e ("TAG  getView()>>LineNumber: " + Thread.currentThread ().getStackTrace ()[2].getLineNumber (), e.getMessage ());
            return convertView;
        }
    }

    /**
     * Holds one row's child views, so findViewById runs once per inflated row.
     */
    class ViewHolder
    {
        ImageView mimg_userPhoto;
        TextView mtv_userNickName;
        RelativeLayout mrelContainer;
    }
}
