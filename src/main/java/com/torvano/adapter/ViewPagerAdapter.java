/*
 * Shows a list of showroom timeline entries as image tiles in a RecyclerView and opens a detail
 * screen when a tile is tapped. The constructor builds one set of image display options that every
 * bind reuses. onBindViewHolder loads each entry's image through the image loader held statically
 * by ContentActivity. Each holder's click listener reads the entry at the holder's current
 * position and, depending on its timeline type, puts a post-details or a product-details fragment
 * into content_frame on the activity's back stack.
 */
package com.torvano.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.PostDetails_Comments;
import com.torvano.fragments.ProductDetails;
import com.torvano.fragments.TimeLine;
import com.torvano.model.RandomShowroomTimeline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.MyViewHolder>{

    FragmentActivity context;
    /**
     * Entries shown by the adapter; a null list is treated as empty by getItemCount.
     */
    ArrayList<RandomShowroomTimeline.ShowRoomIphoneTimeLine> showRoomsByProfileId;
    DisplayImageOptions options;

    // Constructor
    public ViewPagerAdapter(FragmentActivity context, ArrayList<RandomShowroomTimeline.ShowRoomIphoneTimeLine> showRoomsByProfileId) {
        this.context=context;
        this.showRoomsByProfileId = showRoomsByProfileId;
        // Resetting the view before loading stops a recycled tile from briefly showing the
        // previous entry's image; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and
        // loaded images are kept in both memory and disk caches.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
    }

    @Override
    public ViewPagerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The entry's image name is passed as the image URI; ContentActivity.mImageLoader must be
        // set before the first bind.
        ContentActivity.mImageLoader.displayImage(showRoomsByProfileId.get(position).getImageName(), holder.imageView, options);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so binding and clicks never happen on a missing list.
        return (null == showRoomsByProfileId ? 0 : showRoomsByProfileId.size());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            // The listener is attached once, when the holder is created; it reads getPosition at
            // click time, so a recycled holder opens whichever entry it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Timeline type "2", compared ignoring case, opens post details; every other
                    // type value opens product details.
                    if (showRoomsByProfileId.get(getPosition()).getTimeLineType().equalsIgnoreCase("2")) {
                        // Stores the tapped index in a static field of TimeLine before the
                        // post-details fragment is created.
                        TimeLine.postDetailsIndex = getPosition();
                        Fragment fragment = PostDetails_Comments.newInstance(context);
                        Bundle args = new Bundle();
                        args.putString("com.torvano.bizbar.postId", showRoomsByProfileId.get(getPosition()).getId());
                        fragment.setArguments(args);
                        // The four animations cover enter, exit, pop-enter and pop-exit;
                        // addToBackStack(null) lets the back button bring the list back.
                        context.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                    } else {
                        Fragment fragment = ProductDetails.newInstance(context);
                        Bundle args = new Bundle();
                        args.putString("com.torvano.bizbar.productId", showRoomsByProfileId.get(getPosition()).getId());
                        // The profile id sent is the signed-in user's code from SessionManager,
                        // not a value taken from the tapped entry.
                        args.putString("com.torvano.bizbar.profileId", SessionManager.getUserCode(context));
                        fragment.setArguments(args);
                        context.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                    }
                }
            });
        }
    }
}
