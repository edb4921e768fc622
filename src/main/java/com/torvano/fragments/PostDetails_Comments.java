/*
 * Shows one post with its comments and lets the signed-in user like it, comment, reply to a
 * comment, delete a comment and share the post. onStart picks the source: a serialized post from
 * the arguments fills the header at once and loads comment page 0, while a bare post id runs
 * LoadUserPostById_Task, which fills the header and starts its own comment load. Each request runs
 * in an AsyncTask whose onPostExecute writes the fragment's fields and views, and most of them
 * finish by calling updateCommentCount to refresh the comment label. Sending a comment detaches
 * and re-attaches the fragment so onStart reloads everything.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.LoadPostCommentsAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.PhotoViewActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.ListViewInsideScrollViewUtility;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.model.LoadAllFriendsPostsByProfileId;
import com.torvano.model.LoadPostComments;
import com.torvano.model.LoadUserPostById;
import com.torvano.utils.SharedPreferenceUtils;
import com.torvano.utils.Utils;
import com.interfaces.BizBarCallBacks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.restservice.RequestParameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host activity must implement ListenerOnClick or onAttach throws. Views are bound in
 * onCreateView and data is loaded in onStart, so every return to this screen reloads the post and
 * its comments.
 */
public class PostDetails_Comments extends BaseFragment {

    private static final String TAG = "PostDetails_Comments";
    /**
     * Request codes for LoginActivity started for a result. onActivityResult matches them and, on
     * RESULT_OK, repeats the send or like tap that was blocked because no user was signed in.
     */
    private static final int LOGIN_FOR_SEND = 765;
    private static final int LOGIN_FOR_LIKES = 4768;
    /**
     * Pixel size for the post photo view, read from the arguments with a default of 0. initViews
     * applies it only when hasPostPhoto is true.
     */
    int postPhotoW;
    int postPhotoH;
    RelativeLayout mainLayout;
    TextView mtv_userNickName, mtv_postTime, mtv_postText, mtv_timeLineLikes, mtv_timeLineComments;
    ImageView mimg_timeLineLike, mimg_userPhoto, mimg_postPhoto, mimg_share, mimg_sendComment;
    ExpandableListView mlst_data;
    EditText med_addComment;
    ProgressBar mloading;
    /**
     * mLoadPostComments is the list GetPostCommentsTask builds in server order, while its adapter
     * receives a reversed copy. mLoadPostCommentsLoadMore holds the last page parsed by
     * GetPostCommentsLoadMore_Task. Both are assigned on the background thread in doInBackground.
     */
    LinkedList<LoadPostComments> mLoadPostComments, mLoadPostCommentsLoadMore;
    LoadPostCommentsAdapter mLoadPostCommentsAdapter;
    /**
     * Value sent as StartIndex. onStart resets it to 0 before each first-page load, and each
     * comment task adds 1 after a page that held at least one comment, so an empty page leaves it
     * unchanged.
     */
    int pageIndex = 0;
    private ListenerOnClick Listener;
    boolean hasPostPhoto;
    /**
     * Post id from the arguments, empty when the key is absent. It feeds the comment URLs, the
     * send request and updateCommentCount, and in onStart it is the fallback source when no
     * serialized post was passed.
     */
    String postId;
    /**
     * Static, so every instance shares them: newInstance writes both, and onAttach overwrites act
     * with the activity the current instance is attached to. The size helpers, dialogs, toasts and
     * requests all read act.
     */
    static PostDetails_Comments fragment;
    static FragmentActivity act;
    /**
     * Kept so onDestroyView can cancel the comment and post loads. Each new start overwrites its
     * field, so only the most recent task of each kind can be cancelled.
     */
    GetPostCommentsTask mGetPostCommentsTask;
    GetPostCommentsLoadMore_Task mGetPostCommentsLoadMore_Task;
    LoadAllFriendsPostsByProfileId mLoadAllFriendsPostsByProfileId;
    LoadUserPostById_Task mLoadUserPostById_Task;
    LoadUserPostById mLoadUserPostById;
    DisplayImageOptions options;
    AddCommentTask mAddCommentTask;
    /**
     * Text of the last comment sent, written by the send handler before AddCommentTask runs and
     * read back in its onPostExecute.
     */
    String comment;
    /**
     * Screen width and height from GlobalFunctions. Only XY[0], the width, is read, and only by
     * the two photo size helpers.
     */
    int[] XY;
    /**
     * Scales the post photo to the width from getPostPhotoSize and keeps the source aspect ratio.
     * Example: XY[0] = 1080 and padding1 = 16 px give 1080 × 0.88 − 32 = 918.4, so the width is
     * 918. A 1000 × 750 source (ratio 0.75) then becomes 918 × 688.
     */
    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = getPostPhotoSize();

            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            int targetHeight = (int) (targetWidth * aspectRatio);
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso builds its cache key from this fixed key. Every use of this transformation
            // therefore counts as the same transform, whatever width getPostPhotoSize returns.
            return "transformation" + " desiredWidth";
        }
    };
    /**
     * Stores the instance and the activity in static fields; onAttach sets act again, so a
     * recreated fragment reads the activity it is attached to. Most code here uses act rather
     * than getActivity().
     */
    public static PostDetails_Comments newInstance(FragmentActivity act) {
        fragment = new PostDetails_Comments();
        PostDetails_Comments.act = act;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Id of the comment being answered. OnUserReplayClick sets it, and it is appended as replayId
     * only on the V2 send path, which the send handler takes while the reply bar is visible.
     * Closing the bar hides it but keeps this value, which the next reply overwrites.
     */
    private String replay_commentIdParent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed here rather than in onCreateView because initViews sizes the profile photo from
        // XY. act is already set here, since onAttach runs before onCreate.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
        // Options for the universal image loader. The view is cleared before each load, so a stale
        // picture never shows while the new one arrives. Images are decoded as RGB_565, two bytes
        // per pixel instead of four, and cached in memory and on disc.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true).build();

        // Without arguments every field keeps its default. There is no serialized post and postId
        // stays null, so onStart loads nothing, since TextUtils.isEmpty treats null as empty. A
        // missing postId key gives "" with the same result.
        if (getArguments() != null) {
            postPhotoW = getArguments().getInt("com.torvano.bizbar.postPhotoW", 0);
            postPhotoH = getArguments().getInt("com.torvano.bizbar.postPhotoH", 0);
            mLoadAllFriendsPostsByProfileId = (LoadAllFriendsPostsByProfileId) getArguments().getSerializable("com.torvano.bizbar.mLoadAllFriendsPostsByProfileId");
            hasPostPhoto = getArguments().getBoolean("com.torvano.bizbar.hasPostPhoto", false);
            postId = getArguments().getString("com.torvano.bizbar.postId", "");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent, so the root's XML layout params are not applied. The
            // lint warning about that is suppressed on the method.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.post_details,
                    null);
            initViews(mainLayout);

        } catch (Exception e) {
            // Any failure while inflating is reported to Crashlytics and logged, and the fragment
            // then has no view.
            Crashlytics.logException(e);
            Log.e(TAG, "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
            return null;
        }
        return mainLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the static act with the activity of this attachment. Code reading act therefore
        // uses the current activity, also for a fragment the system recreated without calling
        // newInstance.
        act = (FragmentActivity) activity;

        // onResume calls UpdateTopBar and DeletePost_Task calls RefreshTimeLine on this listener.
        // The host must implement the interface, and a host that does not fails here, at attach
        // time.
        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A task cancelled here receives onCancelled instead of onPostExecute, so its results are
        // not applied to the destroyed views. The like, delete and count tasks are not kept in
        // fields, so they are not cancelled here; nor is the comment being sent, since sending
        // detaches and re-attaches this fragment at once (a task cancelled before it started
        // would never send the comment).
        if (mGetPostCommentsTask != null) {
            mGetPostCommentsTask.cancel(true);
        }

        if (mGetPostCommentsLoadMore_Task != null) {
            mGetPostCommentsLoadMore_Task.cancel(true);
        }
        if (mLoadUserPostById_Task != null) {
            mLoadUserPostById_Task.cancel(true);
        }
    }

    View replayToUserTextLayout;
    TextView replayToUserText;
    View replayToUserCloseButton;

    /**
     * Binds views and installs the handlers that need no loaded data: share, likes label, send,
     * and the name and photo taps. The like icon and post photo handlers are attached later, once
     * onStart or LoadUserPostById_Task knows the post. A null root does nothing, and any exception
     * sends the user back to the first activity.
     */
    private void initViews(RelativeLayout mainView) {

        if (mainView == null) return;

        try {

            replayToUserText = (TextView) mainView.findViewById(R.id.replayToUserText);
            replayToUserTextLayout = mainView.findViewById(R.id.replayToUserTextLayout);
            replayToUserCloseButton = mainView.findViewById(R.id.replayToUserCloseButton);

            mimg_userPhoto = (ImageView) mainView.findViewById(R.id.img_userPhoto);
            // The profile photo is forced square, with its side from getProfilePhotoSize.
            mimg_userPhoto.getLayoutParams().width = getProfilePhotoSize();
            mimg_userPhoto.getLayoutParams().height = getProfilePhotoSize();
            mimg_share = (ImageView) mainView.findViewById(R.id.img_share);
            // Share stays visible in every case. share() itself does nothing unless a serialized
            // post was passed.
            mimg_share.setVisibility(View.VISIBLE);

            mimg_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    share();
                }
            });

            // Hidden first, then shown at the argument size only when the caller said the post has
            // a photo. LoadUserPostById_Task may show or hide it again once the post arrives.
            mimg_postPhoto = (ImageView) mainView.findViewById(R.id.img_postPhoto);
            mimg_postPhoto.setVisibility(View.GONE);
            if (hasPostPhoto) {
                mimg_postPhoto.setVisibility(View.VISIBLE);
                mimg_postPhoto.getLayoutParams().width = postPhotoW;
                mimg_postPhoto.getLayoutParams().height = postPhotoH;

            } else {
                mimg_postPhoto.setVisibility(View.GONE);
            }

            mimg_timeLineLike = (ImageView) mainView.findViewById(R.id.img_timeLineLike);

            mtv_userNickName = (TextView) mainView.findViewById(R.id.tv_userNickName);
            // ContentActivity.tf is a shared static typeface. Each text view here is given it as
            // soon as it is found.
            mtv_userNickName.setTypeface(ContentActivity.tf);
            mtv_postTime = (TextView) mainView.findViewById(R.id.tv_postTime);
            mtv_postTime.setTypeface(ContentActivity.tf);
            mtv_postText = (TextView) mainView.findViewById(R.id.tv_postText);
            mtv_postText.setTypeface(ContentActivity.tf);

            mtv_timeLineLikes = (TextView) mainView.findViewById(R.id.tv_timeLineLikes);
            mtv_timeLineLikes.setTypeface(ContentActivity.tf);
            mtv_timeLineComments = (TextView) mainView.findViewById(R.id.tv_timeLineComments);
            mtv_timeLineComments.setTypeface(ContentActivity.tf);

            mtv_timeLineLikes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Prefers the post loaded by id and falls back to the serialized post; with
                    // neither, the tap does nothing. Both branches open UsersLikes for that id,
                    // passing it under the productId key with isPost true.
                    if (mLoadUserPostById != null
                            && mLoadUserPostById.getmUserPostIphone() != null
                            && mLoadUserPostById.getmUserPostIphone().size() > 0) {
                        Bundle data = new Bundle();
                        data.putString("com.torvano.bizbar.productId",
                                mLoadUserPostById.getmUserPostIphone().get(0).getId());
                        data.putBoolean("com.torvano.bizbar.isPost", true);
                        Fragment nextFrag = UsersLikes.newInstance(act);
                        nextFrag.setArguments(data);
                        // Replaces the content frame and adds the transaction to the back stack,
                        // so Back returns here. The four animations are, in order, enter, exit,
                        // pop enter and pop exit.
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, nextFrag).addToBackStack(null)
                                .commit();
                    } else {
                        if (mLoadAllFriendsPostsByProfileId != null) {
                            Bundle data = new Bundle();
                            data.putString("com.torvano.bizbar.productId",
                                    mLoadAllFriendsPostsByProfileId.getId());
                            data.putBoolean("com.torvano.bizbar.isPost", true);
                            Fragment nextFrag = UsersLikes.newInstance(act);
                            nextFrag.setArguments(data);
                            act.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.push_left_in,
                                            R.anim.push_left_out,
                                            R.anim.push_right_in,
                                            R.anim.push_right_out)
                                    .replace(R.id.content_frame, nextFrag).addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            });

            mlst_data = (ExpandableListView) mainView.findViewById(R.id.lst_data);
            med_addComment = (EditText) mainView.findViewById(R.id.ed_addComment);
            med_addComment.setTypeface(ContentActivity.tf);
            mimg_sendComment = (ImageView) mainView.findViewById(R.id.img_sendComment);
            // The four branches differ only in the endpoint. With the reply bar visible the
            // request goes to InsertPostCommentURL_V2 with replayId appended, otherwise to
            // InsertPostCommentURL without it. Within each, both sides of the serialized-post
            // check build the same request from postId.
            mimg_sendComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (SessionManager.isLoggedIn(act)) {
                        if (replayToUserTextLayout.getVisibility() == View.VISIBLE) {

                            if (mLoadAllFriendsPostsByProfileId != null) {

                                comment = med_addComment.getText().toString();
                                // TextUtils.isEmpty only rejects null or zero-length text, so a
                                // comment of spaces is still sent. An empty box sends nothing and
                                // leaves the screen as it is.
                                if (!TextUtils.isEmpty(comment)) {
                                    mAddCommentTask = new AddCommentTask();
                                    mAddCommentTask
                                            .execute(act.getString(R.string.InsertPostCommentURL_V2)
                                                    + "?ProfileId="
                                                    + SessionManager.getUserCode(act) + "&PostId="
                                                    + postId + "&Comment="
                                                    + GlobalFunctions.EncodeParameter(comment)
                                                    + "&replayId=" + replay_commentIdParent);
                                    // Detaching and re-attaching the fragment destroys and
                                    // rebuilds its view, so onCreateView, onStart and onResume run
                                    // again. onStart then reloads the post and the first page of
                                    // comments.
                                    getFragmentManager()
                                            .beginTransaction()
                                            .detach(PostDetails_Comments.this)
                                            .attach(PostDetails_Comments.this)
                                            .commit();
                                    med_addComment.setText("");
                                }
                            } else {

                                comment = med_addComment.getText().toString();
                                if (!TextUtils.isEmpty(comment)) {
                                    mAddCommentTask = new AddCommentTask();
                                    mAddCommentTask
                                            .execute(act.getString(R.string.InsertPostCommentURL_V2)
                                                    + "?ProfileId="
                                                    + SessionManager.getUserCode(act) + "&PostId="
                                                    + postId + "&Comment="
                                                    + GlobalFunctions.EncodeParameter(comment)
                                                    + "&replayId=" + replay_commentIdParent);
                                    getFragmentManager()
                                            .beginTransaction()
                                            .detach(PostDetails_Comments.this)
                                            .attach(PostDetails_Comments.this)
                                            .commit();
                                    med_addComment.setText("");
                                }
                            }

                        } else {
                            if (mLoadAllFriendsPostsByProfileId != null) {

                                comment = med_addComment.getText().toString();
                                if (!TextUtils.isEmpty(comment)) {
                                    mAddCommentTask = new AddCommentTask();
                                    mAddCommentTask
                                            .execute(act.getString(R.string.InsertPostCommentURL)
                                                    + "?ProfileId="
                                                    + SessionManager.getUserCode(act) + "&PostId="
                                                    + postId + "&Comment="
                                                    + GlobalFunctions.EncodeParameter(comment));
                                    getFragmentManager()
                                            .beginTransaction()
                                            .detach(PostDetails_Comments.this)
                                            .attach(PostDetails_Comments.this)
                                            .commit();
                                    med_addComment.setText("");
                                }
                            } else {

                                comment = med_addComment.getText().toString();
                                if (!TextUtils.isEmpty(comment)) {
                                    mAddCommentTask = new AddCommentTask();
                                    mAddCommentTask
                                            .execute(act.getString(R.string.InsertPostCommentURL)
                                                    + "?ProfileId="
                                                    + SessionManager.getUserCode(act) + "&PostId="
                                                    + postId + "&Comment="
                                                    + GlobalFunctions.EncodeParameter(comment));
                                    getFragmentManager()
                                            .beginTransaction()
                                            .detach(PostDetails_Comments.this)
                                            .attach(PostDetails_Comments.this)
                                            .commit();
                                    med_addComment.setText("");
                                }
                            }
                        }
                    } else {
                        // Without a session the keyboard is hidden and LoginActivity opens for a
                        // result. The box is not cleared here, and onActivityResult repeats the
                        // tap on RESULT_OK.
                        Utils.hideKeyboardView(act, v);
                        Intent loginIntent = new Intent(act, LoginActivity.class);
                        loginIntent.putExtra("IS_LOGIN_FOR_RESULT", true);
                        startActivityForResult(loginIntent, LOGIN_FOR_SEND);
                    }
                }
            });
            mloading = (ProgressBar) mainView.findViewById(R.id.loading);
            mtv_userNickName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle data = new Bundle();
                    if (mLoadUserPostById != null
                            && mLoadUserPostById.getmUserPostIphone() != null
                            && mLoadUserPostById.getmUserPostIphone().size() > 0) {
                        // A post that loaded with no entry does nothing. If the post belongs
                        // to the current user, this opens profile editing, with isUser true when
                        // the session user type is "1".
                        if (mLoadUserPostById.getmUserPostIphone().get(0).getProfileId()
                                .equals(SessionManager.getUserCode(act))) {
                            act.startActivity(new Intent(act, RegisterActivity.class)
                                    .putExtra("com.torvano.bizbar.isEdit", true)
                                    .putExtra(
                                            "com.torvano.bizbar.isUser",
                                            SessionManager.getUserData(act).get(0).getUserType()
                                                    .equals("1")));
                            // overridePendingTransition must directly follow startActivity to
                            // apply these animations to that launch.
                            act.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                        } else {
                            data.putString("com.torvano.bizbar.friendId", mLoadUserPostById
                                    .getmUserPostIphone().get(0).getProfileId());
                            // With a null name, POP_BACK_STACK_INCLUSIVE clears the whole back stack
                            // before the profile opens.
                            act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment nextFrag = UserProfile.newInstance(act);
                            nextFrag.setArguments(data);
                            act.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, nextFrag)
                                    .addToBackStack(null).commit();
                        }
                    }

                }
            });
            // Same behaviour as the nickname tap: it edits the user's own profile, or clears the
            // back stack and opens UserProfile for another user. Nothing happens until the post
            // loaded by id is available.
            mimg_userPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle data = new Bundle();
                    if (mLoadUserPostById != null
                            && mLoadUserPostById.getmUserPostIphone() != null
                            && mLoadUserPostById.getmUserPostIphone().size() > 0) {
                        if (mLoadUserPostById.getmUserPostIphone().get(0).getProfileId()
                                .equals(SessionManager.getUserCode(act))) {
                            act.startActivity(new Intent(act, RegisterActivity.class)
                                    .putExtra("com.torvano.bizbar.isEdit", true)
                                    .putExtra(
                                            "com.torvano.bizbar.isUser",
                                            SessionManager.getUserData(act).get(0).getUserType()
                                                    .equals("1")));
                            act.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                        } else {
                            data.putString("com.torvano.bizbar.friendId", mLoadUserPostById
                                    .getmUserPostIphone().get(0).getProfileId());
                            act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment nextFrag = UserProfile.newInstance(act);
                            nextFrag.setArguments(data);
                            act.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, nextFrag)
                                    .addToBackStack(null).commit();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any binding failure is reported, and GlobalFunctions sends the user back to the
            // first activity.
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }

    }

    /**
     * Builds a send intent from the serialized post. The subject is the app name, the body is the
     * app name plus the post text, and, when the post photo can be written to a file, that file is
     * attached as a stream. Without a serialized post the tap does nothing.
     */
    private void share() {

        if (mLoadAllFriendsPostsByProfileId != null) {
            Uri bmpUri = getLocalBitmapUri(mimg_postPhoto);
            Intent shareintent = new Intent(Intent.ACTION_SEND);

            // The MIME type depends on whether a file was produced: "image/text" with an
            // attachment, "text/plain" without.
            shareintent.setType(bmpUri != null ? "image/text" : "text/plain");
            shareintent.putExtra(Intent.EXTRA_SUBJECT, act.getString(com.edmodo.cropper.R.string.app_name));
            String text = act.getString(com.edmodo.cropper.R.string.app_name) +
                    "\nPost Text: " +
                    mLoadAllFriendsPostsByProfileId.getPostText();
            shareintent.putExtra(Intent.EXTRA_TEXT, text);

            if (bmpUri != null) {
                // Append the URI object to the intent, as an extra
                shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            } else {
                // With no attachment only a Crashlytics breadcrumb naming the post image is
                // logged, and the text is still shared.
                Crashlytics.log("POst Details : Share : Image Null : Line 340  " + mLoadAllFriendsPostsByProfileId.getPostImage());
            }
            startActivity(Intent.createChooser(shareintent, "Share via"));
        }
    }

    /**
     * Asks for confirmation before deleting the serialized post. The yes button sends
     * DeletePostURL with its Id only when that post and its id are present, and DeletePost_Task
     * handles the reply. Either button dismisses the dialog.
     */
    private void deleteDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(act);
        ab.setMessage(R.string.AreyouSureForDeletion)
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mLoadAllFriendsPostsByProfileId != null
                                        && !TextUtils
                                        .isEmpty(mLoadAllFriendsPostsByProfileId.getId())) {
                                    RequestParameters params = new RequestParameters();
                                    params.setParams("Id", mLoadAllFriendsPostsByProfileId.getId());
                                    new DeletePost_Task().execute(act
                                            .getString(R.string.DeletePostURL) + params.getParams());
                                }
                                dialog.dismiss();

                            }
                        }).show();
    }

    /**
     * Turns what the image view shows into a file URI. Only a BitmapDrawable can be saved; any
     * other drawable, or none, gives null. The bitmap goes to the app's external pictures
     * directory as a PNG named with the current time in milliseconds, so each share writes a new
     * file. An IOException is printed and also gives null.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            File file = new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Expands every group so the child rows show without a tap. Any exception, a null adapter
     * included, is printed, and groups not yet reached stay collapsed.
     */
    private void expandAll() {
        try {
            int count = mLoadPostCommentsAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                mlst_data.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Side of the square profile photo: 9.8 percent of the screen width, truncated. Example: a
     * width of 1080 gives 105.84, so 105 pixels. The adapters receive the same size.
     */
    private int getProfilePhotoSize() {
        return (int) (XY[0] * .098f);
    }

    /**
     * Width for the post photo: 88 percent of the screen width minus the padding1 dimension on
     * both sides, truncated. Example: a 720 px screen with padding1 = 8 px gives 633.6 − 16 =
     * 617.6, so 617.
     */
    private int getPostPhotoSize() {
        return (int) ((XY[0] * .880f)
                - (act.getResources().getDimensionPixelSize(R.dimen.padding1) * 2));
    }

    /**
     * Clears the comment box each time the screen resumes, including after a send's detach and
     * attach. It then asks the host to show its top bar titled Post; what each flag means is up to
     * the host.
     */
    @Override
    public void onResume() {
        super.onResume();
        med_addComment.setText("");

        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.Post), true, true, true);
    }

    /**
     * The single reload point. It runs on every start, after each send's detach and attach, and
     * when DeletePostComment_Task calls it directly. A serialized post is shown at once and its
     * comments are fetched; otherwise a non-empty postId fetches both the post and its comments.
     * With neither, nothing loads.
     */
    @Override
    public void onStart() {
        super.onStart();

        // On this path the comments are requested with the serialized post's own id, not postId.
        if (mLoadAllFriendsPostsByProfileId != null) {
            pageIndex = 0;
            mGetPostCommentsTask = new GetPostCommentsTask();
            mGetPostCommentsTask
                    .execute(act.getString(R.string.LoadPostCommentsURL_V2) + "?PostId="
                            + mLoadAllFriendsPostsByProfileId.getId() + "&StartIndex=" + pageIndex);

            // The regex "\\\\n" matches a backslash followed by n, two characters, which become
            // <br> before the HTML is parsed. Example: the text a\nb with a literal backslash
            // shows as two lines.
            mtv_postText
                    .setText(Html.fromHtml(mLoadAllFriendsPostsByProfileId.getPostText().toString()
                            .replaceAll("\\\\n", "<br>")));

            // Only the preference value "en", in any letter case, picks the English time. Any
            // other language shows getPostDateTimeAr.
            if (SharedPreferenceUtils.getLANGUAGE(act).equalsIgnoreCase("en"))
                mtv_postTime.setText(mLoadAllFriendsPostsByProfileId.getPostDateTimeEn());
            else
                mtv_postTime.setText(mLoadAllFriendsPostsByProfileId.getPostDateTimeAr());

            mtv_timeLineComments.setText(" " + mLoadAllFriendsPostsByProfileId.getCommentCount()
                    + " " + act.getString(R.string.Comments));

            mtv_timeLineLikes.setText(mLoadAllFriendsPostsByProfileId.getLikeCount() + " "
                    + act.getString(R.string.Likes));

            mtv_userNickName.setText(mLoadAllFriendsPostsByProfileId.getName());
            // Liked is a string flag. Only "1" shows the filled icon; any other non-null value,
            // including empty, shows the plain one.
            if (mLoadAllFriendsPostsByProfileId.getLiked().equals("1")) {
                mimg_timeLineLike.setImageResource(R.drawable.liked_btn);
            } else {
                mimg_timeLineLike.setImageResource(R.drawable.like_btn);
            }

            // The profile photo falls back to the placeholder when loading fails, is cancelled or
            // completes without a bitmap.
            ContentActivity.mImageLoader.displayImage(
                    mLoadAllFriendsPostsByProfileId.getProfilePhoto(), mimg_userPhoto, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mimg_userPhoto.setImageResource(R.drawable.placeholder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage == null) {
                                mimg_userPhoto.setImageResource(R.drawable.placeholder);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            mimg_userPhoto.setImageResource(R.drawable.placeholder);
                        }
                    });

            // The progress bar shows while the post photo loads. Failure, cancellation or a null
            // bitmap hides the bar and clears the view with resource 0.
            ContentActivity.mImageLoader.displayImage(mLoadAllFriendsPostsByProfileId.getPostImage(), mimg_postPhoto, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mloading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mloading.setVisibility(View.GONE);
                    mimg_postPhoto.setImageResource(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mloading.setVisibility(View.GONE);
                    if (loadedImage == null) {
                        mimg_postPhoto.setImageResource(0);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mloading.setVisibility(View.GONE);
                    mimg_postPhoto.setImageResource(0);

                }
            });

            // Optimistic toggle: label, model and icon change at once, the new count goes to
            // TimeLine, and LikeOrUnLike_Task then sends the request with "0" or "1". Example: a
            // count of "5" on a liked post becomes 4 with liked "0". A non-numeric count makes
            // Integer.valueOf throw NumberFormatException before anything changes. Signed-out
            // users go to LoginActivity, and onActivityResult taps the icon again.
            mimg_timeLineLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SessionManager.isLoggedIn(act)) {
                        Integer likeCount = Integer.valueOf(mLoadAllFriendsPostsByProfileId
                                .getLikeCount());
                        RequestParameters params = new RequestParameters();
                        params.setParams("ProfileId", SessionManager.getUserCode(act));
                        params.setParams("PostId", mLoadAllFriendsPostsByProfileId.getId());
                        if (mLoadAllFriendsPostsByProfileId.getLiked().equals("1")) {
                            mtv_timeLineLikes.setText(String.valueOf(likeCount - 1) + " "
                                    + act.getString(R.string.Likes));
                            mLoadAllFriendsPostsByProfileId.setLiked("0");
                            mLoadAllFriendsPostsByProfileId.setLikeCount(String
                                    .valueOf(likeCount - 1));
                            mimg_timeLineLike.setImageResource(R.drawable.like_btn);
                            TimeLine.likeCountAfterLikeFromPostDetails = likeCount - 1;
                            new LikeOrUnLike_Task().execute(act
                                            .getString(R.string.MakePostLikeURL) + params.getParams(),
                                    "0");
                        } else {
                            mtv_timeLineLikes.setText(String.valueOf(likeCount + 1) + " "
                                    + act.getString(R.string.Likes));
                            mLoadAllFriendsPostsByProfileId.setLiked("1");
                            mLoadAllFriendsPostsByProfileId.setLikeCount(String
                                    .valueOf(likeCount + 1));
                            mimg_timeLineLike.setImageResource(R.drawable.liked_btn);
                            mtv_timeLineLikes.startAnimation(AnimationUtils.loadAnimation(act,
                                    R.anim.scale_5));
                            TimeLine.likeCountAfterLikeFromPostDetails = likeCount + 1;
                            new LikeOrUnLike_Task().execute(act
                                            .getString(R.string.MakePostLikeURL) + params.getParams(),
                                    "1");
                        }
                    } else {
                        Intent loginIntent = new Intent(act, LoginActivity.class);
                        loginIntent.putExtra("IS_LOGIN_FOR_RESULT", true);
                        startActivityForResult(loginIntent, LOGIN_FOR_LIKES);
                    }
                }
            });
            if (mLoadAllFriendsPostsByProfileId.getProfileId().equals(SessionManager.getUserCode(act)))
                mimg_share.setVisibility(View.VISIBLE);
            else
                mimg_share.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(postId)) {
            // ProfileId falls back to "-1" when no user code is stored. IsNotShown is "1" here,
            // while updateCommentCount sends "0".
            RequestParameters params = new RequestParameters();
            params.setParams("Id", postId);
            params.setParams("ProfileId", TextUtils.isEmpty(SessionManager.getUserCode(act)) ? "-1" : SessionManager
                    .getUserCode(act));
            params.setParams("IsNotShown", "1");
            mLoadUserPostById_Task = new LoadUserPostById_Task();
            mLoadUserPostById_Task.execute(act.getString(R.string.LoadUserPostByIdURL)
                    + params.getParams());
            // Comments for postId are requested here at page 0, alongside the post itself.
            // LoadUserPostById_Task requests them again under the post's own id once the post
            // arrives.
            pageIndex = 0;
            mGetPostCommentsTask = new GetPostCommentsTask();
            mGetPostCommentsTask.execute(act.getString(R.string.LoadPostCommentsURL_V2)
                    + "?PostId=" + postId + "&StartIndex=" + pageIndex);
        }
    }

    /**
     * Builds an image/jpeg send intent carrying only a subject and text. Nothing is attached as a
     * stream.
     */
    private Intent createShareIntent(String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    private void updateCommentCount() {
        // Loads this post by its id and shows, in the comment label, the CommentCount of the
        // UserPostIphone element in the reply.
        new GetCommentCountTask().execute(act
                .getString(R.string.LoadUserPostByIdURL)
                + "?Id=" + postId
                + "&ProfileId=" + (TextUtils.isEmpty(SessionManager.getUserCode(act)) ? "-1" : SessionManager.getUserCode(act))
                + "&IsNotShown=0"
        );

        // Raised on every call, whether or not anything changed. ContentActivity holds it as a
        // static flag.
        ContentActivity.refreshTimeLineAfterAddingPost = true;
    }

    /**
     * Repeats the tap that needed a login. With RESULT_OK, performClick on the send icon runs its
     * handler again, now signed in, and sends the text still in the box before the box is cleared.
     * Any other request code or result, a cancelled login included, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_FOR_SEND && resultCode == Activity.RESULT_OK) {
            mimg_sendComment.performClick();
            med_addComment.setText("");
        } else if (requestCode == LOGIN_FOR_LIKES && resultCode == Activity.RESULT_OK) {
            // The like handler is the one installed by onStart or LoadUserPostById_Task for the
            // current post. Before either has run the icon has no handler, and the click does
            // nothing.
            mimg_timeLineLike.performClick();
        }
    }

    /**
     * Handed to each LoadPostCommentsAdapter this fragment builds. The adapter calls these methods
     * for a reply or delete request on one comment.
     */
    BizBarCallBacks bizBarCallBacks = new BizBarCallBacks() {
        @Override
        public void OnUserReplayClick(String parent, String name, String pId) {
            // Only pId is kept. It becomes the replayId of the next send while the bar stays
            // visible.
            replay_commentIdParent = pId;
            // A null or blank name falls back to the generic label.
            if (name != null && !name.trim().isEmpty()) {
                replayToUserText.setText("Replay To " + name);
            } else {
                replayToUserText.setText("Replay To User");
            }

            // The close listener is set again on every reply request. It only hides the bar, so
            // the next send uses the non-reply endpoint.
            replayToUserCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replayToUserTextLayout.setVisibility(View.GONE);
                }
            });

            replayToUserTextLayout.setVisibility(View.VISIBLE);
            // Showing the bar clears any text typed for an earlier target.
            med_addComment.setText("");
        }

        @Override
        public void OnCommentDeleteClick(final String commentId) {
            AlertDialog.Builder ab = new AlertDialog.Builder(act);
            ab.setMessage(act.getString(R.string.AreyouSureForDeletion))
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Deletion needs the long-pressed comment's id and a
                                    // non-empty comment list; the id is also passed along as the
                                    // second parameter.
                                    if (!TextUtils.isEmpty(commentId)
                                            && mLoadPostComments != null
                                            && mLoadPostComments.size() > 0) {
                                        RequestParameters params = new RequestParameters();
                                        params.setParams("CommentId", commentId);
                                        new DeletePostComment_Task()
                                                .execute(act.getString(R.string.DeletePostCommentURL)
                                                                + params.getParams(),
                                                        commentId);
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.No,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }

    };

    /**
     * Fetches the post XML through XMLParser and returns the CommentCount text of the first
     * UserPostIphone element. It returns an empty string when the reply is missing, has no such
     * element or fails to parse. Only updateCommentCount starts it.
     */
    public class GetCommentCountTask extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(params[0]);
                ArrayList<LoadAllFriendsPostsByProfileId> mLoadPostsTimeline = new ArrayList<LoadAllFriendsPostsByProfileId>();

                if (xml != null) {
                    // Only the first match counts. Example: a reply holding CommentCount 12 yields
                    // "12", and the label becomes " 12 " followed by the Comments string.
                    NodeList nl = parser.getDomElement(xml) // getting DOM
                            .getElementsByTagName("UserPostIphone");
                    if (nl.getLength() > 0) {
                        return parser.getValue((Element) nl.item(0),
                                "CommentCount");
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // The empty string reaches the label as two spaces plus the word, so a failed count
            // shows no number.
            return "";
        }

        @Override
        protected void onPostExecute(String commentsCount) {
            super.onPostExecute(commentsCount);
            mloading.setVisibility(View.GONE);
            try {
                // This getString is the fragment's own, which needs the fragment to be attached.
                // If the task ends after detach, the exception is caught and the user is sent to
                // the first activity.
                mtv_timeLineComments.setText(" "
                        + commentsCount
                        + " "
                        + getString(R.string.Comments));
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);
            }

        }

        @Override
        protected void onCancelled() {
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Sends DeletePostCommentURL with the CommentId parameter and reads the body as text. A 200
     * status with the body "1" counts as a deleted comment.
     */
    private class DeletePostComment_Task extends
            AsyncTask<String, Void, ResponseEntity<String>> {

        String commentId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                // The comment id is the second execute parameter, read before the request is
                // built.
                commentId = params[1];
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                // The request carries only an Accept header for XML and is sent as a GET.
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

                RestTemplate t = new RestTemplate();
                t.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return t.exchange(params[0],
                        HttpMethod.GET, requestEntity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> response) {
            super.onPostExecute(response);

            mloading.setVisibility(View.GONE);// bar become invisible
            boolean updateCommentCount = true;
            // A null response means the request threw, and doInBackground has already logged the
            // exception.
            if (null != response) {

                if (response.getStatusCode() == HttpStatus.OK) {
                    if (response.getBody() != null) {
                        if (response.getBody().equals("1")) {

                            // On success with comments on screen, the label is rewritten from the
                            // adapter and onStart reloads the post and the first page. That reload
                            // ends in updateCommentCount, so the direct refresh is skipped. In
                            // every other case, a failed request or an empty adapter included,
                            // only the count is refreshed.
                            if (mLoadPostCommentsAdapter != null
                                    && mLoadPostCommentsAdapter.getGroupCount() > 0) {
                                mtv_timeLineComments.setText(", "
                                        + String.valueOf(mLoadPostCommentsAdapter.getGroupCount())
                                        + " " + act.getString(R.string.Comments));
                                onStart();
                                updateCommentCount = false;
                            }
                        }
                    }
                }

            }
            if (updateCommentCount)
                updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    /**
     * Picasso callback that swaps the progress bar and the image. Creating it already shows the
     * bar and hides the view. Success shows the image, and error hides both, so a failed photo
     * takes no room in the layout.
     */
    private class ImageLoadedCallback implements Callback {
        ProgressBar progressBar;
        ImageView image;

        public ImageLoadedCallback(ProgressBar progBar, ImageView imageView) {
            progressBar = progBar;
            image = imageView;
            progressBar.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {

            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the post by id through RestTemplate and maps the XML reply into LoadUserPostById. On
     * 200 with at least one entry, it starts the comment load for that entry's id and fills the
     * header from entry 0. It then loads the 1080 photo through Picasso with the width
     * transformation and installs the photo and like handlers. A non-200 response shows a toast,
     * and every outcome ends in updateCommentCount.
     */
    private class LoadUserPostById_Task extends
            AsyncTask<String, Void, ResponseEntity<LoadUserPostById>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadUserPostById> doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

                RestTemplate t = new RestTemplate();
                // The Simple XML converter maps the XML body onto LoadUserPostById.
                t.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return t.exchange(params[0],
                        HttpMethod.GET, requestEntity, LoadUserPostById.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadUserPostById> response) {
            super.onPostExecute(response);

            mloading.setVisibility(View.GONE);// bar become invisible
            if (null != response) {

                if (response.getStatusCode() == HttpStatus.OK) {
                    // A fresh model is assigned before the body is read, so mLoadUserPostById is
                    // non-null after any 200 response, even one without a body.
                    mLoadUserPostById = new LoadUserPostById();

                    if (response.getBody() != null) {
                        mLoadUserPostById = response.getBody();

                        // Every use of entry 0 below depends on this check. A post with no entry
                        // leaves the header as it was.
                        if (mLoadUserPostById != null
                                && mLoadUserPostById.getmUserPostIphone() != null
                                && mLoadUserPostById.getmUserPostIphone().size() > 0) {
                            // The comment list is fetched with the post's own id and the current
                            // pageIndex.
                            mGetPostCommentsTask = new GetPostCommentsTask();
                            mGetPostCommentsTask
                                    .execute(act.getString(R.string.LoadPostCommentsURL_V2)
                                            + "?PostId="
                                            + mLoadUserPostById.getmUserPostIphone().get(0).getId()
                                            + "&StartIndex=" + pageIndex);
                            if (mLoadUserPostById.getmUserPostIphone().get(0).getProfileId()
                                    .equals(SessionManager.getUserCode(act)))
                                mimg_share.setVisibility(View.VISIBLE);

                            else
                                mimg_share.setVisibility(View.VISIBLE);
                            mtv_postText.setText(Html.fromHtml(mLoadUserPostById
                                    .getmUserPostIphone().get(0).getPostText().toString()
                                    .replaceAll("\\\\n", "<br>")));

                            if (SharedPreferenceUtils.getLANGUAGE(act).equalsIgnoreCase("en"))
                                mtv_postTime.setText(mLoadUserPostById.getmUserPostIphone().get(0)
                                        .getPostDateTimeEn());
                            else
                                mtv_postTime.setText(mLoadUserPostById.getmUserPostIphone().get(0)
                                        .getPostDateTimeAr());

                            // Unlike onStart, this label begins with ", " rather than a space.
                            mtv_timeLineComments.setText(", "
                                    + mLoadUserPostById.getmUserPostIphone().get(0)
                                    .getCommentCount() + " " + act.getString(R.string.Comments));

                            mtv_timeLineLikes.setText(mLoadUserPostById.getmUserPostIphone().get(0)
                                    .getLikeCount() + " " + act.getString(R.string.Likes));

                            mtv_userNickName.setText(mLoadUserPostById.getmUserPostIphone().get(0)
                                    .getName());
                            if (mLoadUserPostById.getmUserPostIphone().get(0).getLiked()
                                    .equals("1")) {
                                mimg_timeLineLike.setImageResource(R.drawable.liked_btn);
                            } else {
                                mimg_timeLineLike.setImageResource(R.drawable.like_btn);
                            }

                            ContentActivity.mImageLoader.displayImage(mLoadUserPostById
                                    .getmUserPostIphone().get(0).getProfilePhoto(), mimg_userPhoto,
                                    options, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            mimg_userPhoto.setImageResource(R.drawable.placeholder);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            if (loadedImage == null) {
                                                mimg_userPhoto
                                                        .setImageResource(R.drawable.placeholder);
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            mimg_userPhoto.setImageResource(R.drawable.placeholder);
                                        }
                                    });

                            // The 1080 URL is loaded only when getPostImage is non-empty. The
                            // result is scaled by transformation, and ImageLoadedCallback manages
                            // the progress bar. Without an image the photo view is hidden.
                            if (!TextUtils.isEmpty(mLoadUserPostById.getmUserPostIphone().get(0)
                                    .getPostImage())) {
                                Picasso.with(act)
                                        .load(!TextUtils.isEmpty(mLoadUserPostById
                                                .getmUserPostIphone().get(0).getPostImage()) ? mLoadUserPostById
                                                .getmUserPostIphone().get(0).getPostImage1080()
                                                : "ignore").transform(transformation)
                                        .into(mimg_postPhoto, new ImageLoadedCallback(mloading, mimg_postPhoto));

                                // Tapping the photo opens PhotoViewActivity with a one-item list,
                                // the 1080 URL, under the images key.
                                mimg_postPhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Log.d("TTTTTTTTTTTT", "TTTTTTTTTTTTTTTTTTTT");
                                        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                        ArrayList<String> photos = new ArrayList<>();
                                        photos.add(mLoadUserPostById.getmUserPostIphone().get(0).getPostImage1080());
                                        intent.putExtra("images", photos);
                                        startActivity(intent);

                                    }
                                });
                            }else {
                                mimg_postPhoto.setVisibility(View.GONE);
                            }

                            // Same optimistic toggle as in onStart, but it reads and writes entry
                            // 0 of the loaded post and sends through LikeOrUnLike_Task2. This
                            // listener replaces any earlier one on the icon.
                            mimg_timeLineLike.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (SessionManager.isLoggedIn(act)) {
                                        Integer likeCount = Integer.valueOf(mLoadUserPostById
                                                .getmUserPostIphone().get(0).getLikeCount());
                                        RequestParameters params = new RequestParameters();
                                        params.setParams("ProfileId",
                                                SessionManager.getUserCode(act));
                                        params.setParams("PostId", mLoadUserPostById
                                                .getmUserPostIphone().get(0).getId());
                                        if (mLoadUserPostById.getmUserPostIphone().get(0).getLiked()
                                                .equals("1")) {
                                            mtv_timeLineLikes.setText(String.valueOf(likeCount - 1)
                                                    + " " + act.getString(R.string.Likes));
                                            mLoadUserPostById.getmUserPostIphone().get(0)
                                                    .setLiked("0");
                                            mLoadUserPostById.getmUserPostIphone().get(0)
                                                    .setLikeCount(String.valueOf(likeCount - 1));
                                            mimg_timeLineLike.setImageResource(R.drawable.like_btn);
                                            TimeLine.likeCountAfterLikeFromPostDetails = likeCount - 1;
                                            new LikeOrUnLike_Task2().execute(act
                                                            .getString(R.string.MakePostLikeURL)
                                                            + params.getParams(),
                                                    "0");
                                        } else {
                                            mtv_timeLineLikes.setText(String.valueOf(likeCount + 1)
                                                    + " " + act.getString(R.string.Likes));
                                            mLoadUserPostById.getmUserPostIphone().get(0)
                                                    .setLiked("1");
                                            mLoadUserPostById.getmUserPostIphone().get(0)
                                                    .setLikeCount(String.valueOf(likeCount + 1));
                                            mimg_timeLineLike
                                                    .setImageResource(R.drawable.liked_btn);
                                            mtv_timeLineLikes.startAnimation(AnimationUtils
                                                    .loadAnimation(act, R.anim.scale_5));
                                            TimeLine.likeCountAfterLikeFromPostDetails = likeCount + 1;
                                            new LikeOrUnLike_Task2().execute(act
                                                            .getString(R.string.MakePostLikeURL)
                                                            + params.getParams(),
                                                    "1");
                                        }
                                    } else {
                                        Intent loginIntent = new Intent(act, LoginActivity.class);
                                        loginIntent.putExtra("IS_LOGIN_FOR_RESULT", true);
                                        startActivityForResult(loginIntent, LOGIN_FOR_LIKES);
                                    }
                                }
                            });

                        }

                    } else {
                        // A 200 reply without a body only shows the noDataExist toast.
                        Toast.makeText(act, act.getString(R.string.noDataExist),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT)
                            .show();
                }

            }
            // Runs for every outcome, a null response included.
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
        }

    }

    /**
     * Sends the like or unlike request for the post loaded by id. The response is not read.
     * onPostExecute writes the flag that was sent back into entry 0, whether or not the request
     * succeeded, and then refreshes the comment label.
     */
    private class LikeOrUnLike_Task2 extends
            AsyncTask<String, Void, ResponseEntity<String>> {
        String isLike;

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            try {
                // Second execute parameter: "1" to like, "0" to unlike.
                isLike = params[1];
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

                RestTemplate t = new RestTemplate();
                t.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return t.exchange(params[0],
                        HttpMethod.GET, requestEntity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> response) {
            super.onPostExecute(response);

            if (!TextUtils.isEmpty(isLike)) {
                if (isLike.equals("1")) {
                    mLoadUserPostById.getmUserPostIphone().get(0).setLiked("1");
                } else {
                    mLoadUserPostById.getmUserPostIphone().get(0).setLiked("0");
                }
            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    /**
     * Counterpart of LikeOrUnLike_Task2 for the serialized post. It sends the same GET, and on
     * completion it writes the flag that was sent into mLoadAllFriendsPostsByProfileId, then
     * refreshes the count.
     */
    private class LikeOrUnLike_Task extends
            AsyncTask<String, Void, ResponseEntity<String>> {
        String isLike;

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            try {
                isLike = params[1];
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

                RestTemplate t = new RestTemplate();
                t.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return t.exchange(params[0],
                        HttpMethod.GET, requestEntity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> response) {
            super.onPostExecute(response);

            // An empty flag leaves the model untouched; any value other than "1" is stored as "0".
            if (!TextUtils.isEmpty(isLike)) {
                if (isLike.equals("1")) {
                    mLoadAllFriendsPostsByProfileId.setLiked("1");
                } else {
                    mLoadAllFriendsPostsByProfileId.setLiked("0");
                }
            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    /**
     * Deletes the serialized post with a GET to the URL built in deleteDialog. On a 200 reply
     * whose body is "1", it shows DeletedDone, asks the host to refresh the timeline and pops this
     * screen off the back stack. The count refresh still runs afterwards.
     */
    private class DeletePost_Task extends
            AsyncTask<String, Void, ResponseEntity<String>> {

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

                RestTemplate t = new RestTemplate();
                t.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return t.exchange(params[0],
                        HttpMethod.GET, requestEntity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> response) {
            super.onPostExecute(response);
            // This task has no onPreExecute, yet the bar is hidden here regardless of who showed
            // it.
            mloading.setVisibility(View.GONE);// bar become invisible
            if (null != response) {

                if (response.getStatusCode() == HttpStatus.OK) {
                    if (response.getBody() != null) {
                        if (response.getBody().equals("1")) {
                            Toast.makeText(act, act.getString(R.string.DeletedDone),
                                    Toast.LENGTH_SHORT).show();
                            Listener.RefreshTimeLine(true);
                            act.getSupportFragmentManager().popBackStack();
                        }
                    }
                }

            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    /**
     * Sends the comment URL built by the send handler and reads the reply as a list of maps, one
     * per string element, each under the key "string". A first value of "1" means success.
     */
    private class AddCommentTask extends
            AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            if (isCancelled())
                return null;
            try {
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(params[0]); // getting XML
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                if (xml != null) {
                    // Example: a reply with one string element holding 1 gives a list of one map
                    // {string=1}.
                    NodeList nl = parser.getDomElement(xml) // getting DOM
                            .getElementsByTagName("string");

                    for (int i = 0; i < nl.getLength(); i++) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("string", parser.getElementValue(nl.item(i)));
                        list.add(map);
                    }
                }
                return list;
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e("Exception", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
            super.onPostExecute(list);

            mloading.setVisibility(View.GONE);
            // A null list from a request or parse failure, an empty list or any other non-null
            // first value skips the on-screen update. The count is still refreshed.
            if (list != null && !list.isEmpty() && list.get(0).get("string").equals("1")) {

                LoadPostComments newComment = new LoadPostComments();
                newComment.setComment(comment);
                newComment.setCommentId("");
                newComment.setCommentTimeAr("");
                newComment.setCommentTimeEn("Just Now");
                newComment.setPName(SessionManager.getUserData(act).get(0).getName());
                newComment.setProfileId(SessionManager.getUserData(act).get(0)
                        .getUserCode());
                newComment.setProfileImage(SessionManager.getUserData(act).get(0)
                        .getProfilePhoto());

                // With no adapter yet, one is built over mLoadPostComments, the list
                // GetPostCommentsTask last parsed.
                if (mLoadPostCommentsAdapter != null) {
                    mLoadPostCommentsAdapter.notifyDataSetChanged();
                } else {
                    mLoadPostCommentsAdapter = new LoadPostCommentsAdapter(act,
                            getProfilePhotoSize(), mLoadPostComments, mlst_data, SessionManager.getUserCode(act), bizBarCallBacks);
                    mlst_data.setAdapter(mLoadPostCommentsAdapter);
                }

                med_addComment.setText("");
                med_addComment.invalidate();

                expandAll();
                ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);
                // Selecting the group count, one past the last index, moves the list toward its
                // end.
                mlst_data.setSelection(mLoadPostCommentsAdapter.getGroupCount());
                mtv_timeLineComments.setText(", "
                        + String.valueOf(mLoadPostCommentsAdapter.getGroupCount()) + " "
                        + act.getString(R.string.Comments));
                // The label and TimeLine's static counter both take the adapter's group count.
                TimeLine.commentCountAfterAddCommentFromPostDetails = mLoadPostCommentsAdapter
                        .getGroupCount();
            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Fetches a further page of comments, appends it reversed to mLoadPostComments and notifies
     * the adapter. Errors yield an empty list rather than null, so a failed page shows nothing new
     * and leaves pageIndex unchanged.
     */
    public class GetPostCommentsLoadMore_Task extends
            AsyncTask<String, Void, LinkedList<LoadPostComments>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected LinkedList<LoadPostComments> doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(params[0]); // getting XML

                // Replaced on each run, on the background thread; the same list is also the return
                // value.
                mLoadPostCommentsLoadMore = new LinkedList<LoadPostComments>();

                if (xml != null) {
                    NodeList nl = parser.getDomElement(xml) // getting DOM
                            .getElementsByTagName("PostCommentIphone");

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadPostComments commentItem = new LoadPostComments();
                        commentItem.setComment(parser.getValue(e, "Comment"));
                        commentItem.setCommentId(parser.getValue(e, "CommentId"));
                        commentItem.setCommentTimeAr(parser.getValue(e, "CommentTimeAr"));
                        commentItem.setCommentTimeEn(parser.getValue(e, "CommentTimeEn"));
                        commentItem.setPName(parser.getValue(e, "PName"));
                        commentItem.setProfileId(parser.getValue(e, "ProfileId"));
                        // Every whitespace character in the image path becomes %20. Example: "my
                        // photo.jpg" becomes "my%20photo.jpg".
                        commentItem.setProfileImage(parser.getValue(e, "ProfileImage").replaceAll("\\s",
                                "%20"));
                        commentItem.setParentId(parser.getValue(e, "ParentId"));

                        mLoadPostCommentsLoadMore.add(commentItem);
                    }
                }
                return mLoadPostCommentsLoadMore;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                return new LinkedList<LoadPostComments>();
            }
        }

        @Override
        protected void onPostExecute(LinkedList<LoadPostComments> comments) {
            super.onPostExecute(comments);

            mloading.setVisibility(View.GONE);
            try {
                mloading.setVisibility(View.GONE);
                // Example: a page [D, E] is appended as E, D after the existing rows. The list
                // then scrolls to the page size, and pageIndex moves on by one.
                if (comments != null && comments.size() > 0) {
                    LinkedList<LoadPostComments> reversed = new LinkedList<LoadPostComments>();
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        reversed.add(comments.get(i));
                    }
                    mLoadPostComments.addAll(reversed);
                    mLoadPostCommentsAdapter.notifyDataSetChanged();
                    expandAll();
                    ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);
                    mlst_data.setSelection(comments.size());
                    pageIndex++;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);
            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }

    /**
     * Fetches the first page of comments, parses each PostCommentIphone element into a
     * LoadPostComments, and shows them through a new adapter. A parse or network failure returns
     * an empty list, so it also clears the list on screen.
     */
    public class GetPostCommentsTask extends
            AsyncTask<String, Void, LinkedList<LoadPostComments>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected LinkedList<LoadPostComments> doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(params[0]); // getting XML
                // Replaced at the start of every load, so afterwards mLoadPostComments holds this
                // first page in server order.
                mLoadPostComments = new LinkedList<LoadPostComments>();

                if (xml != null) {
                    NodeList nl = parser.getDomElement(xml) // getting DOM
                            .getElementsByTagName("PostCommentIphone");

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadPostComments commentItem = new LoadPostComments();
                        commentItem.setComment(parser.getValue(e, "Comment"));
                        commentItem.setCommentId(parser.getValue(e, "CommentId"));
                        commentItem.setCommentTimeAr(parser.getValue(e, "CommentTimeAr"));
                        commentItem.setCommentTimeEn(parser.getValue(e, "CommentTimeEn"));
                        commentItem.setPName(parser.getValue(e, "PName"));
                        commentItem.setProfileId(parser.getValue(e, "ProfileId"));
                        commentItem.setProfileImage(parser.getValue(e, "ProfileImage").replaceAll("\\s",
                                "%20"));
                        commentItem.setParentId(parser.getValue(e, "ParentId"));

                        mLoadPostComments.add(commentItem);
                    }
                }
                return mLoadPostComments;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                return new LinkedList<LoadPostComments>();
            }
        }

        @Override
        protected void onPostExecute(LinkedList<LoadPostComments> comments) {
            super.onPostExecute(comments);

            mloading.setVisibility(View.GONE);
            try {
                mloading.setVisibility(View.GONE);
                if (comments != null && comments.size() > 0) {
                    // Example: a reply [A, B, C] is shown as C, B, A.
                    LinkedList<LoadPostComments> reversed = new LinkedList<LoadPostComments>();
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        reversed.add(comments.get(i));
                    }
                    // A new adapter is built over a reversed copy.
                    mLoadPostCommentsAdapter = new LoadPostCommentsAdapter(act,
                            getProfilePhotoSize(), reversed, mlst_data, SessionManager.getUserCode(act), bizBarCallBacks);
                    mlst_data.setAdapter(mLoadPostCommentsAdapter);
                    expandAll();
                    ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);

                    // Selecting index comments.size() scrolls the list toward its end. After
                    // onStart's reset, pageIndex then goes from 0 to 1 for the next page.
                    mlst_data.setSelection(comments.size());
                    pageIndex++;
                } else {
                    // No comments (left): the rows shown before, e.g. a comment just deleted, go.
                    mLoadPostCommentsAdapter = null;
                    mlst_data.setAdapter((android.widget.ExpandableListAdapter) null);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);
            }
            updateCommentCount();
        }

        @Override
        protected void onCancelled() {
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Contract the host activity fulfils. onResume calls UpdateTopBar to configure the top bar,
     * and DeletePost_Task calls RefreshTimeLine(true) after a post is deleted.
     */
    public interface ListenerOnClick {
        public void UpdateTopBar(Boolean show, Boolean showLogo, int left, int middle, String title,
                                 Boolean showFriend, Boolean showSettings, Boolean showProfile);

        public void RefreshTimeLine(Boolean type);

    }
}
