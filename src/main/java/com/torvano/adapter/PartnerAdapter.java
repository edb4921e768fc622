/*
 * Lists followers, each row with a photo, a name and a message icon, and opens a private-message
 * screen or a profile when part of a row is tapped. The constructor sizes photos from the screen
 * width. getView recycles rows through a holder kept in the view tag, and on each bind it resets
 * the click handlers and starts the Glide photo load. All navigation replaces the fragment in the
 * activity's content_frame.
 */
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.UserProfile;
import com.torvano.model.LoadAllFollowersList;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PartnerAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    FragmentActivity act;
    /**
     * May be null. getCount then reports 0, but getItem and the click handlers index it directly.
     */
    ArrayList <LoadAllFollowersList.FollowerIphone> agents;
    int photoWH;
    int[] XY;

    public PartnerAdapter (FragmentActivity act, ArrayList <LoadAllFollowersList.FollowerIphone> agents)
    {

        super ();
        inflater = (LayoutInflater) act.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
        this.agents = agents;

        XY = GlobalFunctions.getScreenWidthAndHeight (act); // width = XY[0], height = XY[1]
        // Photos are 9.4% of the screen width, truncated to an int: a screen 1080 pixels wide
        // gives 1080 × 0.094 = 101.52, so 101 pixels.
        this.photoWH = (int) (XY[0] * 0.094f);
    }

    @Override
    public int getCount ()
    {
        return agents == null ? 0 : agents.size ();
    }

    /**
     * Returns the raw follower entry as Object; position must be in 0..getCount()-1.
     */
    @Override
    public Object getItem (int position)
    {
        return agents.get (position);
    }

    /**
     * The position doubles as the id, so ids change when the list does.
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
            ViewHolderChild mholder;
            // Lookups, photo sizing and the typeface happen only when a row is first inflated;
            // recycled rows reuse the holder from the tag.
            if (convertView == null)
            {
                convertView = inflater.inflate (R.layout.child_contact_list_1, null);

                mholder = new ViewHolderChild ();

                mholder.mimg_userPhoto = (ImageView) convertView.findViewById (R.id.img_userPhoto);
                mholder.mimg_userPhoto.getLayoutParams ().height = photoWH;
                mholder.mimg_userPhoto.getLayoutParams ().width = photoWH;
                mholder.mimg_sendMsg = (ImageView) convertView.findViewById (R.id.img_sendMsg);
                mholder.mtv_userName = (TextView) convertView.findViewById (R.id.tv_userName);
                mholder.mtv_userName.setTypeface (ContentActivity.tf);

                convertView.setTag (mholder);
            }
            else mholder = (ViewHolderChild) convertView.getTag ();

            // Visibility is forced on every bind so a recycled row always shows the icon.
            mholder.mimg_sendMsg.setVisibility (View.VISIBLE);
            // Listeners are reassigned on each bind so a recycled row captures its current
            // position. The cast requires the host activity to be a ContentActivity; any other
            // activity type throws ClassCastException inside the click, outside getView's catch.
            mholder.mimg_sendMsg.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    ((ContentActivity) act).FireToggleContactsMenu ();

                    // The follower's profile id and name are passed as the sender id and name. The
                    // back stack is kept, so Back returns here.
                    Bundle bundle = new Bundle ();
                    bundle.putString ("com.torvano.fromId", agents.get (position).getProfileId ());
                    bundle.putString ("com.torvano.fromName", agents.get (position).getName ());
                    Fragment newContent = PrivateMessages.newInstance (act);
                    newContent.setArguments (bundle);

                    act.getSupportFragmentManager ().beginTransaction ()
                            .replace (R.id.content_frame, newContent)
                            .addToBackStack (null)
                            .commit ();
                }
            });
            mholder.mimg_userPhoto.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    Bundle bundle = new Bundle ();
                    bundle.putString ("com.torvano.bizbar.friendId", agents.get (position).getProfileId ());
                    // Clears the whole back stack first. The pop is queued ahead of the new
                    // transaction, so Back from the profile does not return to this list or to
                    // earlier screens.
                    act.getSupportFragmentManager ().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment newContent = UserProfile.newInstance (act);
                    newContent.setArguments (bundle);

                    act.getSupportFragmentManager ().beginTransaction ()
                            .replace (R.id.content_frame, newContent)
                            .addToBackStack (null)
                            .commit ();
                }
            });
            // Does the same navigation as tapping the photo.
            mholder.mtv_userName.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    Bundle bundle = new Bundle ();
                    bundle.putString ("com.torvano.bizbar.friendId", agents.get (position).getProfileId ());
                    act.getSupportFragmentManager ().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment newContent = UserProfile.newInstance (act);
                    newContent.setArguments (bundle);

                    act.getSupportFragmentManager ().beginTransaction ()
                            .replace (R.id.content_frame, newContent)
                            .addToBackStack (null)
                            .commit ();
                }
            });

            mholder.mtv_userName.setText (agents.get (position).getName ());
            // A fresh options object on each bind names the placeholder as the error image and
            // becomes the default for this activity's Glide request manager.
            RequestOptions options = new RequestOptions ();
            options.error (R.drawable.placeholder);
            // Glide ties the request to the activity's lifecycle. Loading into the holder's view
            // replaces any earlier request on a recycled row.
            Glide.with (act).setDefaultRequestOptions (options)
                    .load (agents.get (position).getProfilePhoto ())
                    .into (mholder.mimg_userPhoto);

            return convertView;
        }
        catch (Exception e)
        {
            // Any exception while binding is reported to Crashlytics and logged, and the row view
            // built so far is returned.
            Crashlytics.logException (e);
            Log.e ("TAG", "  getView()>>LineNumber: " + Thread.currentThread ().getStackTrace ()[2].getLineNumber () + e.getMessage ());
            return convertView;
        }
    }

    /**
     * Holds one row's child views and is stored in the tag, so findViewById runs once per inflated
     * row.
     */
    class ViewHolderChild
    {
        ImageView mimg_userPhoto, mimg_sendMsg;
        TextView mtv_userName;
    }
}
