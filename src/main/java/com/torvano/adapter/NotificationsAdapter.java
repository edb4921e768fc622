/*
 * Shows a list of notifications, each row with a sender photo, a name, a text and a marker for
 * unread items, and sends a tap to the screen that the notification's type selects. The
 * constructor takes the hosting activity, a photo size and the list model. getCount and getItem
 * read the model's notification list, and getView builds or recycles a row, binds it and sets its
 * click handler. Taps swap the fragment in the activity's content_frame, and photos load through
 * the image loader held statically on ContentActivity.
 */
package com.torvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.torvano.classes.SessionManager;
import com.torvano.fragments.PostDetails_Comments;
import com.torvano.fragments.ProductDetails;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllNotificationsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.util.TextUtils;

@SuppressLint("InflateParams")
public class NotificationsAdapter extends BaseAdapter
{
    private FragmentActivity activity;
    /**
     * Obtained once from the activity in the constructor and used for every row inflation.
     */
    private LayoutInflater inflater = null;
    /**
     * Side length in pixels given to both the height and the width of each row's photo view.
     */
    int profileWH;
    /**
     * Read directly by getCount and getItem, so it and its notification list must be non-null
     * while the adapter is attached.
     */
    LoadAllNotificationsList data;
    DisplayImageOptions options;

    public NotificationsAdapter (FragmentActivity activity, int profileWH, LoadAllNotificationsList data)
    {
        super ();
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.profileWH = profileWH;

        // resetViewBeforeLoading clears a recycled row's photo before the new load, so the
        // previous user's image does not linger. RGB_565 stores two bytes per pixel instead of
        // four, and results are cached in memory and on disk.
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
        return data.getmNotificationsIphone ().size ();
    }

    @Override
    public LoadAllNotificationsList.NotificationsIphone getItem (int position)
    {
        // position must be in 0..getCount()-1.
        return data.getmNotificationsIphone ().get (position);
    }

    /**
     * Uses the position as the id, so ids are not stable if the list is reordered or changed.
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
            // Views are looked up, sized and given the typeface only when a row is first inflated;
            // later binds reuse the holder stored in the tag. Inflating with a null parent is what
            // the InflateParams suppression covers.
            if (convertView == null)
            {
                convertView = inflater.inflate (R.layout.notification_object, null);

                viewHolder = new ViewHolder ();

                viewHolder.mrelContainer = (RelativeLayout) convertView.findViewById (R.id.relContainer);
                viewHolder.mimg_userPhoto = (ImageView) convertView.findViewById (R.id.img_userPhoto);
                // The image's layout params come from its parent inside the inflated layout, so
                // they exist even though the row itself has no parent yet.
                viewHolder.mimg_userPhoto.getLayoutParams ().height = profileWH;
                viewHolder.mimg_userPhoto.getLayoutParams ().width = profileWH;
                viewHolder.mimg_newOrNot = (ImageView) convertView.findViewById (R.id.img_newOrNot);
                viewHolder.mtv_userNickName = (TextView) convertView.findViewById (R.id.tv_userNickName);
                viewHolder.mtv_userNickName.setTypeface (ContentActivity.tf);
                viewHolder.mtv_postText = (TextView) convertView.findViewById (R.id.tv_postText);
                viewHolder.mtv_postText.setTypeface (ContentActivity.tf);

                convertView.setTag (viewHolder);
            }
            else viewHolder = (ViewHolder) convertView.getTag ();

            // A null entry skips all binding, so a recycled row keeps the text, photo and click
            // handler of the item it last showed.
            if (getItem (position) != null)
            {
                // The listener is replaced on each bind so a recycled row captures the current
                // position. getItem is called again at click time, so the click reads whatever
                // entry is at that index then. Exceptions thrown inside the click fall outside
                // getView's catch.
                viewHolder.mrelContainer.setOnClickListener (new View.OnClickListener ()
                {
                    // when one item is clicked
                    @Override
                    public void onClick (View v)
                    {
                        // if notification is new to the user hide the new indicator
                        if (getItem (position).getIsShow ().equals ("0"))
                        {
                            // Only the view changes; nothing here alters the item's isShow value,
                            // so a later rebind through the check further down shows the marker
                            // again.
                            viewHolder.mimg_newOrNot.setVisibility (View.GONE);
                        }

                        // send the user to the right screen
                        if (! TextUtils.isEmpty (getItem (position).getNotifyType ()))
                        {
                            // Types are compared as exact strings. "5" to "11" open UserProfile,
                            // with the post id passed as friendId plus the type; "1" and "2" open
                            // PostDetails_Comments; "3" and "4" open ProductDetails. Any other
                            // value, for example "12", does nothing beyond hiding the marker.
                            if (getItem (position).getNotifyType ().equals ("5") ||
                                    getItem (position).getNotifyType ().equals ("6") ||
                                    getItem (position).getNotifyType ().equals ("7") ||
                                    getItem (position).getNotifyType ().equals ("8") ||
                                    getItem (position).getNotifyType ().equals ("9") ||
                                    getItem (position).getNotifyType ().equals ("10") ||
                                    getItem (position).getNotifyType ().equals ("11"))
                            {
                                Bundle bundle = new Bundle ();
                                bundle.putString ("com.torvano.bizbar.friendId", getItem (position).getPostId ());
                                bundle.putString ("com.torvano.notifyType", getItem (position).getNotifyType ());
                                Fragment newContent = UserProfile.newInstance (activity);
                                newContent.setArguments (bundle);

                                // The custom animations are enter, exit, pop-enter and pop-exit,
                                // and addToBackStack lets Back return to this list. All three
                                // branches use the same transaction shape.
                                activity.getSupportFragmentManager ().beginTransaction ()
                                        .setCustomAnimations (R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                                        .replace (R.id.content_frame, newContent)
                                        .addToBackStack (null)
                                        .commit ();
                            }
                            else if (getItem (position).getNotifyType ().equals ("1") ||
                                    getItem (position).getNotifyType ().equals ("2"))
                            {
                                Bundle bundle = new Bundle ();
                                bundle.putString ("com.torvano.bizbar.postId", getItem (position).getPostId ());
                                Fragment newContent = PostDetails_Comments.newInstance (activity);
                                newContent.setArguments (bundle);

                                activity.getSupportFragmentManager ().beginTransaction ()
                                        .setCustomAnimations (R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                                        .replace (R.id.content_frame, newContent)
                                        .addToBackStack (null)
                                        .commit ();
                            }
                            else if (getItem (position).getNotifyType ().equals ("3") ||
                                    getItem (position).getNotifyType ().equals ("4"))
                            {
                                Bundle bundle = new Bundle ();
                                // Value is product ID passed to next screen
                                bundle.putString ("com.torvano.bizbar.productId", getItem (position).getPostId ());
                                // The product screen also gets the logged-in user's code from
                                // SessionManager as its profileId.
                                bundle.putString ("com.torvano.bizbar.profileId", SessionManager.getUserCode (activity));
                                Fragment newContent = ProductDetails.newInstance (activity);
                                newContent.setArguments (bundle);

                                activity.getSupportFragmentManager ().beginTransaction ()
                                        .setCustomAnimations (R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                                        .replace (R.id.content_frame, newContent)
                                        .addToBackStack (null)
                                        .commit ();
                            }
                        }
                    }
                });

                // Loading is asynchronous, and this listener is the only place a fallback image is
                // set.
                ContentActivity.mImageLoader.displayImage (getItem (position).getImageName (), viewHolder.mimg_userPhoto, options,
                        new ImageLoadingListener ()
                        {
                            // Nothing is needed on start because resetViewBeforeLoading has
                            // already cleared the view.
                            @Override
                            public void onLoadingStarted (String imageUri, View view)
                            {
                            }

                            @Override
                            public void onLoadingFailed (String imageUri, View view, FailReason failReason)
                            {
                                // Failed, cancelled and null-bitmap results all fall back to the
                                // placeholder drawable.
                                viewHolder.mimg_userPhoto.setImageResource (R.drawable.placeholder);
                            }

                            @Override
                            public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)
                            {
                                if (loadedImage == null)
                                {
                                    viewHolder.mimg_userPhoto.setImageResource (R.drawable.placeholder);
                                }
                            }

                            @Override
                            public void onLoadingCancelled (String imageUri, View view)
                            {
                                viewHolder.mimg_userPhoto.setImageResource (R.drawable.placeholder);
                            }
                        });

                // The text views are set on every bind because recycled rows would otherwise keep
                // the old values.
                viewHolder.mtv_postText.setText (getItem (position).getNotifyTextEn ());
                viewHolder.mtv_userNickName.setText (getItem (position).getName ());

                // Both branches are needed. "0" marks the item as new and shows the marker; any
                // other value hides it, which also clears a marker left on a recycled row. A null
                // isShow throws here and is handled by the catch below.
                if (getItem (position).getIsShow ().equals ("0"))
                {
                    viewHolder.mimg_newOrNot.setVisibility (View.VISIBLE);
                }
                else viewHolder.mimg_newOrNot.setVisibility (View.GONE);
            }

            return convertView;
        }
        catch (Exception e)
        {
            // Any exception while binding is reported to Crashlytics and logged, and the row view
            // built so far is returned.
            Crashlytics.logException (e);
            // The tag carries a line number taken from the current thread's stack trace, and the
            // exception message goes to the error log.
            Log.e ("TAG  getView()>>LineNumber: " + Thread.currentThread ().getStackTrace ()[2].getLineNumber (), e.getMessage ());
            return convertView;
        }
    }

    /**
     * Holds one row's child views and is stored in the row's tag, so findViewById runs once per
     * inflated row.
     */
    class ViewHolder
    {
        ImageView mimg_userPhoto, mimg_newOrNot;
        TextView mtv_userNickName, mtv_postText;
        RelativeLayout mrelContainer;
    }
}
