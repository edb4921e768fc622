/*
 * Shows one product post: it loads the product's details and its comment thread from XML web
 * services, and lets the user like or unlike it, comment or reply, delete a comment or the whole
 * product, share its image and open the poster's profile. newInstance stores the hosting activity
 * in a static, onCreate reads productId and profileId from the arguments, onCreateView wires the
 * views through initViews, and every onStart starts two AsyncTasks, one filling the header and one
 * filling the ExpandableListView of comments. Each request started here is a GET, built by
 * appending RequestParameters to a URL from string resources and run on a fresh RestTemplate. The
 * tasks' onPostExecute methods share the fields mLoadShowRoomsById,
 * mLoadShowRoomsCommentWithProfileId and its adapter. Taps that need a session open LoginActivity
 * for a result, and onActivityResult repeats the tap once login succeeds.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.LoadShowRoomsCommentWithProfileIdAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.PhotoViewActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.ListViewInsideScrollViewUtility;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadShowRoomsById;
import com.torvano.model.LoadShowRoomsCommentWithProfileId;
import com.torvano.utils.SharedPreferenceUtils;
import com.torvano.utils.Utils;
import com.interfaces.BizBarCallBacks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.restservice.RequestParameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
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
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * The hosting activity must implement ListenerOnClick, which onAttach checks first. The comment
 * adapter reports reply and delete taps back through bizBarCallBacks, and the AsyncTask inner
 * classes write straight into this fragment's fields and views from their main-thread callbacks.
 */
@SuppressLint("InflateParams")
public class ProductDetails extends BaseFragment
{


    /**
     * Request codes for the LoginActivity launched by the send and like handlers. onActivityResult
     * compares against them to decide which tap to repeat after a successful login, so the two
     * values only need to differ from each other.
     */
    private static final int LOGIN_FOR_SEND = 6454;
    private static final int LOGIN_FOR_LIKES = 743;
    /**
     * newInstance overwrites both statics on every call, so fragment refers to the most recently
     * created instance. The send handler detaches and reattaches its own instance, not this field.
     */
    static ProductDetails fragment;
    protected static final String TAG = ProductDetails.class.getSimpleName();
    /**
     * Options handed to ContentActivity.mImageLoader when the poster's profile photo is displayed;
     * this class reads the field but does not assign it.
     */
    DisplayImageOptions options;
    /**
     * Shared by all instances and set both by newInstance and by onAttach, so it holds whichever
     * activity was set last. Dialogs, toasts, session checks and most string lookups in the class
     * use it, including those run from AsyncTask callbacks after a request returns.
     */
    static FragmentActivity act;
    RelativeLayout mainLayout;
    /**
     * The attached activity, cast to ListenerOnClick in onAttach; onResume calls it to configure
     * the top bar, and onAttach always runs before onResume in the fragment lifecycle.
     */
    private ListenerOnClick Listener;
    // Screen width and height
    int[] XY;
    /**
     * Label under the post that shows the server's view count followed by the ViewsLabel string.
     */
    TextView views;
    /**
     * Product id from the com.torvano.bizbar.productId argument. It is the Id or ShowRoomId sent
     * with the loads, likes, comments and product delete, and onStart, the send handler and
     * deleteDialog skip their requests when it is null or empty.
     */
    String productId;
    /**
     * Profile id from the com.torvano.bizbar.profileId argument, sent as ProfileId with the
     * product load and as MyProfileId with the comment load, with "-1" in its place when it is
     * empty. It is also stored on the comment row built locally after a successful send.
     */
    String profileId;
    TextView mtv_userNickName;
    ProgressBar mloadingAll;
    ProgressBar mloading;
    android.widget.ImageView mimg_userPhoto;
    android.widget.ImageView mimg_postPhoto;
    android.widget.TextView mtv_postTime;
    android.widget.TextView mtv_timeLineLikes;
    android.widget.TextView mtv_timeLineComments;
    ExpandableListView mlst_data;
    android.widget.EditText med_addComment;
    android.widget.ImageView mimg_sendComment;
    android.widget.ImageView mimg_share;
    /**
     * Comment page counter: onStart resets it to 0 and sends it as StartIndex, and each page that
     * a comment task adds to the list raises it by one. For example, one first load followed by
     * one extra page leaves it at 2.
     */
    int pageIndex;
    int selectedIndexForDeletion = -1;
    /**
     * Reply of LoadShowRoomsById_Task. The like, share, like-count and profile handlers act only
     * when its getmShowRoomIphone list has at least one entry and always use entry 0, and the like
     * handler edits that entry's like count in place.
     */
    LoadShowRoomsById mLoadShowRoomsById;
    /**
     * The comment thread shown in the list. Load-more and insert append rows to its list in place
     * and then call notifyDataSetChanged on the adapter that was built from this object.
     */
    LoadShowRoomsCommentWithProfileId mLoadShowRoomsCommentWithProfileId;
    /**
     * Adapter built from mLoadShowRoomsCommentWithProfileId together with bizBarCallBacks; the
     * first-page task builds a new one on each load, while insert builds one only when none is
     * bound to the list.
     */
    LoadShowRoomsCommentWithProfileIdAdapter mLoadShowRoomsCommentWithProfileIdAdapter;
    /**
     * Holds the latest extra page until its rows are reversed and appended to the main comment
     * list.
     */
    LoadShowRoomsCommentWithProfileId mLoadShowRoomsCommentWithProfileIdLoadMore;
    LoadShowRoomsCommentWithProfileIdLoadMore_Task mLoadShowRoomsCommentWithProfileIdLoadMore_Task;
    /**
     * The first-page comment task most recently started by onStart.
     */
    LoadShowRoomsCommentWithProfileId_Task mLoadShowRoomsCommentWithProfileId_Task;
    /**
     * Delete-product button; the product reply makes it visible only when the poster's profile id
     * equals the session user code, and tapping it opens deleteDialog.
     */
    View delete;

    /**
     * Callers set the arguments after this call, using the com.torvano.bizbar.productId and
     * com.torvano.bizbar.profileId keys. onCreate reads the screen size from act, which onAttach
     * sets to the activity the fragment is attached to.
     */
    public static ProductDetails newInstance(FragmentActivity act)
    {
        fragment = new ProductDetails();
        // Both statics change on every call, so until its own onAttach runs, an earlier instance
        // also sees this activity through act.
        ProductDetails.act = act;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so act here is the activity
        // this fragment was just attached to; XY must be filled before onCreateView, whose size
        // helpers read it.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);

        // Without arguments both ids stay null; Apache's TextUtils.isEmpty treats null as empty,
        // so onStart then starts no requests.
        if (getArguments() != null) {
            // The empty-string default means a missing key also counts as empty rather than null.
            productId = getArguments().getString("com.torvano.bizbar.productId", "");
            Log.d(TAG, "onCreate: " + productId);
            profileId = getArguments().getString("com.torvano.bizbar.profileId", "");
            Log.d(TAG, "onCreate: " + profileId);
        }
    }

    /**
     * Reply banner. Its visibility is the switch the send handler checks: while it is shown, the
     * comment goes to the V2 URL together with replay_commentIdParent.
     */
    View replayToUserTextLayout;
    TextView replayToUserText;
    View replayToUserCloseButton;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed;
            // the layout's root must be a RelativeLayout for the cast to succeed.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.my_product, null);
            initViews(mainLayout);
            return mainLayout;
        }
        catch (Exception ex) {
            // An exception while inflating or wiring is sent to Crashlytics and logged, and the
            // method then returns null, leaving the fragment without a view.
            Crashlytics.logException(ex);
            Log.e(TAG, " onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + ex.getMessage());
        }
        return null;
    }

    /**
     * Handed to each comment adapter this class builds, so the adapter can report which comment
     * the user wants to reply to or delete.
     */
    BizBarCallBacks bizBarCallBacks = new BizBarCallBacks() {
        @Override
        public void OnUserReplayClick(String userId, String userName,String replay_commentIdParent) {
            ProductDetails.this.replay_commentIdParent=replay_commentIdParent;
            if(userName==null||userName.trim().isEmpty()){
                replayToUserText.setText("Replay To User");
            }else replayToUserText.setText("Replay To "+userName);

            // Closing only hides the banner; replay_commentIdParent keeps its old value, but the
            // send handler takes the plain path once the banner is gone.
            replayToUserCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replayToUserTextLayout.setVisibility(View.GONE);
                }
            });


            replayToUserTextLayout.setVisibility(View.VISIBLE);
            // Clears the input so the reply starts from an empty field.
            med_addComment.setText("");
        }

        @Override
        public void OnCommentDeleteClick(final String CommentId) {
            new android.app.AlertDialog.Builder(act)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RequestParameters requestParameters = new RequestParameters();
                            requestParameters.setParams("CommentId", CommentId);
                            new DeletePostComment_Task().execute(act.getString(R.string.DeleteShowRoomCommentURL)+requestParameters.getParams(),CommentId);
                        }
                    })
                    .setMessage(act.getString(R.string.AreyouSureForDeletion)).show();
        }
    };
    /**
     * Parent comment id set by OnUserReplayClick; null until the first reply tap, and sent as
     * replayId only on the reply path of the send handler.
     */
    String replay_commentIdParent;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // act is replaced before the interface check, so it points at this activity even when the
        // check then throws.
        act = (FragmentActivity) activity;
        // A ClassCastException here fails the attach before Listener is set, so an activity
        // without ListenerOnClick cannot host this screen.
        if (!(activity instanceof ListenerOnClick)) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListenerOnClick");
        }
        Listener = (ListenerOnClick) activity;
    }


    /**
     * Implemented by the hosting activity; onResume passes visible true, right menu false, zero
     * for both button resources, the Product title and true for the last three flags.
     */
    public interface ListenerOnClick
    {
        void UpdateTopBar(Boolean visible, Boolean isRightMenuVisible,
                          int resIdForLeftButton, int resIdForRightButton, String strTitle, Boolean isAdminLabelVisible, Boolean isCaromsMenu,Boolean isShareMenu);
    }

    /**
     * Expands each group so that every comment's children show; any exception, such as a null
     * adapter before the first load, is printed and ignored.
     */
    private void expandAll()
    {
        try {
            int count = mLoadShowRoomsCommentWithProfileIdAdapter.getGroupCount();
            for (int i = 0; i < count; i++){
                mlst_data.expandGroup(i);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Runs only once the product has loaded. The chooser gets the app name as subject, the app
     * name plus the first entry's product name as text, and the post photo as a stream when a file
     * could be written; otherwise it logs the image name to Crashlytics and shares the text alone.
     */
    private void share(){
        if (mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0) {
            // Null when the ImageView holds no BitmapDrawable or the file write fails with an
            // IOException, which leads to the text-only share below.
            Uri imageUri = getLocalBitmapUri(mimg_postPhoto);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/text");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.app_name)+"\nProduct Title: " +mLoadShowRoomsById.getmShowRoomIphone().get(0).getProductName());
            if(imageUri!=null){
                shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
            }else {
                Crashlytics.log("Product Details : Share : Image Null : Line 300 "+ mLoadShowRoomsById.getmShowRoomIphone().get(0).getImageName());
            }
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * Finds, sizes and wires each view; a null root does nothing. Any exception during wiring is
     * reported to Crashlytics and sends the user back through
     * GlobalFunctions.returnToFirstActivity, so a layout missing one of these ids makes
     * findViewById return null and leaves this screen.
     */
    private void initViews(RelativeLayout root) {

        if (root != null) {
            try {
                delete = root.findViewById(R.id.delete);
                // Views for replying to a comment
                replayToUserText = (TextView) root.findViewById(R.id.replayToUserText);
                replayToUserTextLayout = root.findViewById(R.id.replayToUserTextLayout);
                replayToUserCloseButton = root.findViewById(R.id.replayToUserCloseButton);

                views = (TextView) root.findViewById(R.id.views);

                mimg_userPhoto = (ImageView) root.findViewById(R.id.img_userPhoto);
                // Square sized from the profile-photo helper, with the placeholder shown until the
                // product reply loads the real photo.
                mimg_userPhoto.getLayoutParams().width = getProfilePhotoSize();
                mimg_userPhoto.getLayoutParams().height = getProfilePhotoSize();
                mimg_userPhoto.setImageResource(R.drawable.placeholder);

                mimg_share = (ImageView) root.findViewById(R.id.img_share);
                // The share button is shown for every viewer; the product reply sets it visible
                // again for the poster and does not hide it for others.
                mimg_share.setVisibility(View.VISIBLE);
                mimg_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });

                this.mimg_postPhoto = (ImageView) root.findViewById(R.id.img_postPhoto);
                // The post photo starts as a square of the post-photo size; the Picasso
                // transformation later scales the bitmap to that width and a height taken from its
                // aspect ratio.
                this.mimg_postPhoto.getLayoutParams().width = getPostPhotoSize();
                this.mimg_postPhoto.getLayoutParams().height = getPostPhotoSize();

                this.mimg_timeLineLike = (ImageView) root.findViewById(R.id.img_timeLineLike);
                // Like toggle, updated on screen before the server answers. With Liked "0" it
                // shows the count plus one, animates the label, shows the liked icon, stores the
                // new count and sends "1"; otherwise it subtracts one, shows the plain icon and
                // sends "0". For example LikeCount "4" and Liked "0" give "5 Likes" and a stored
                // count of "5". Liked itself changes only when LikeOrUnLike_Task finishes, so a
                // second tap before then takes the same branch.
                this.mimg_timeLineLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionManager.isLoggedIn(act)) {
                            if (mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0) {
                                RequestParameters requestParameters = new RequestParameters();
                                requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                requestParameters.setParams("ShowRoomId", productId);
                                if (mLoadShowRoomsById.getmShowRoomIphone().get(0).getLiked().equals("0")) {
                                    mtv_timeLineLikes.setText((Integer.valueOf(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLikeCount()) + 1) + " " + act.getString(R.string.Likes));
                                    mtv_timeLineLikes.startAnimation(AnimationUtils.loadAnimation(act, R.anim.scale_5));
                                    mimg_timeLineLike.setImageResource(R.drawable.liked_btn);
                                    mLoadShowRoomsById.getmShowRoomIphone().get(0).setLikeCount(String.valueOf(Integer.valueOf(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLikeCount()) + 1));
                                    new LikeOrUnLike_Task().execute(act.getString(R.string.MakeShowRoomLikeURL) +
                                            requestParameters.getParams(), "1");
                                } else {
                                    mtv_timeLineLikes.setText((Integer.valueOf(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLikeCount()) - 1) + " " + act.getString(R.string.Likes));
                                    mimg_timeLineLike.setImageResource(R.drawable.like_btn);
                                    mLoadShowRoomsById.getmShowRoomIphone().get(0).setLikeCount(String.valueOf(Integer.valueOf(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLikeCount()) - 1));
                                    new LikeOrUnLike_Task().execute(act.getString(R.string.MakeShowRoomLikeURL) +
                                            requestParameters.getParams(), "0");
                                }
                            }
                        } else {
                            // Without a session the like waits for login; a RESULT_OK reply makes
                            // onActivityResult click this button again.
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("IS_LOGIN_FOR_RESULT", true);
                            startActivityForResult(intent, LOGIN_FOR_LIKES);
                        }

                    }
                });
                this.mtv_userNickName = (TextView) root.findViewById(R.id.tv_userNickName);
                this.mtv_userNickName.setTypeface(ContentActivity.tf);
                this.mtv_userNickName.setText("");
                this.mtv_postTime = (TextView) root.findViewById(R.id.tv_postTime);
                this.mtv_postTime.setTypeface(ContentActivity.tf);
                this.mtv_postTime.setText("");
                this.mtv_timeLineLikes = (TextView) root.findViewById(R.id.tv_timeLineLikes);
                // Opens UsersLikes for this product with isPost false, replacing content_frame
                // with slide animations and adding the change to the back stack so back returns
                // here.
                this.mtv_timeLineLikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("com.torvano.bizbar.productId", mLoadShowRoomsById.getmShowRoomIphone().get(0).getId());
                            bundle.putBoolean("com.torvano.bizbar.isPost", false);
                            Fragment fragment = UsersLikes.newInstance(act);
                            fragment.setArguments(bundle);
                            act.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                        }
                    }
                });
                this.mtv_timeLineLikes.setTypeface(ContentActivity.tf);
                this.mtv_timeLineComments = (TextView) root.findViewById(R.id.tv_timeLineComments);
                this.mtv_timeLineComments.setTypeface(ContentActivity.tf);
                this.mlst_data = (ExpandableListView) root.findViewById(R.id.lst_data);
                this.med_addComment = (EditText) root.findViewById(R.id.ed_addComment);
                this.med_addComment.setTypeface(ContentActivity.tf);
                this.mimg_sendComment = (ImageView) root.findViewById(R.id.img_sendComment);
                // With a session, nothing is sent when the comment or productId is empty. The
                // banner chooses the path: visible means a reply sent to
                // InsertShowRoomCommentURL_V2 with replayId, hidden means a plain comment to
                // InsertShowRoomCommentURL. The text goes into the URL and again as the task's
                // second argument, so the task can build the local row without reading the field.
                this.mimg_sendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionManager.isLoggedIn(act)) {
                            if (replayToUserTextLayout.getVisibility()==View.VISIBLE) {
                                if(!med_addComment.getText().toString().isEmpty()&&!org.apache.http.util.TextUtils.isEmpty(productId)) {
                                    // Insert Comment
                                    RequestParameters requestParameters = new RequestParameters();
                                    requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                    requestParameters.setParams("ShowRoomId", productId);
                                    requestParameters.setParams("Comment", med_addComment.getText().toString());
                            //        send replay
                                    requestParameters.setParams("replayId", replay_commentIdParent);
                                    new InsertShowRoomComment_Task().execute(act.getString(R.string.InsertShowRoomCommentURL_V2) + requestParameters.getParams(), med_addComment.getText().toString());
                                    // Detaching and reattaching this screen rebuilds the view
                                    // and runs onStart again, which reloads product and
                                    // comments. The transaction is committed right after the
                                    // request starts, not when it completes.
                                    getFragmentManager().beginTransaction().detach(ProductDetails.this).attach(ProductDetails.this).commit();
                                }
                            }else if(!med_addComment.getText().toString().isEmpty()&&!org.apache.http.util.TextUtils.isEmpty(productId)){
                                // Insert Comment
                                RequestParameters requestParameters = new RequestParameters();
                                requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                requestParameters.setParams("ShowRoomId", productId);
                                requestParameters.setParams("Comment", med_addComment.getText().toString());
                                // Same request without replayId, followed by the same detach and
                                // reattach as the reply path.
                                new InsertShowRoomComment_Task().execute(act.getString(R.string.InsertShowRoomCommentURL) + requestParameters.getParams(), med_addComment.getText().toString());
                                getFragmentManager().beginTransaction().detach(ProductDetails.this).attach(ProductDetails.this).commit();
                            }
                        } else {
                            // Without a session the keyboard is hidden and LoginActivity opens; on
                            // RESULT_OK onActivityResult clicks send again while the typed text is
                            // still in the field.
                            Utils.hideKeyboardView(act,v);
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("IS_LOGIN_FOR_RESULT", true);
                            startActivityForResult(intent, LOGIN_FOR_SEND);
                        }
                    }
                });
                this.mloadingAll = (ProgressBar) root.findViewById(R.id.loadingAll);
                this.mloading = (ProgressBar) root.findViewById(R.id.loading);
                // The poster's name and photo open the same target: for the session user's own
                // post, RegisterActivity in edit mode, with isUser true when the first stored
                // user's type is "1"; for anyone else, UserProfile with friendId set to the
                // poster's profile id. Nothing happens before the product has loaded.
                this.mtv_userNickName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if(mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0) {
                            if (mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfileId().equals(SessionManager.getUserCode(act))) {
                                act.startActivity(new Intent(act, RegisterActivity.class).putExtra("com.torvano.bizbar.isEdit",true).putExtra("com.torvano.bizbar.isUser",SessionManager.getUserData(act).get(0).getUserType().equals("1")));
                                act.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                            } else {
                                bundle.putString("com.torvano.bizbar.friendId", mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfileId());
                                Fragment fragment = UserProfile.newInstance(act);
                                fragment.setArguments(bundle);
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                            }
                        }

                    }
                });
                // Same choice as the name label, with identical code, so both handlers need the
                // same changes.
                this.mimg_userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if(mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0) {
                            if (mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfileId().equals(SessionManager.getUserCode(act))) {
                                act.startActivity(new Intent(act, RegisterActivity.class).putExtra("com.torvano.bizbar.isEdit",true).putExtra("com.torvano.bizbar.isUser",SessionManager.getUserData(act).get(0).getUserType().equals("1")));
                                act.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                            } else {
                                bundle.putString("com.torvano.bizbar.friendId", mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfileId());
                                Fragment fragment = UserProfile.newInstance(act);
                                fragment.setArguments(bundle);
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                            }
                        }

                    }
                });

            Utils.logBundle(getArguments());
            // The delete button opens the confirmation in deleteDialog.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog();
                }
            });

        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }
        }
    }

    /**
     * Confirms before deleting the whole product; yes sends Id=productId to DeleteShowRoomImageURL
     * through DeleteProduct_Task, and with an empty productId yes only closes the dialog.
     */
    private void deleteDialog() {
        new android.app.AlertDialog.Builder(act)
                .setMessage(R.string.AreyouSureForDeletion)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        if(!org.apache.http.util.TextUtils.isEmpty(productId))
                        {
                            RequestParameters params=new RequestParameters();
                            params.setParams("Id",productId);
                            new DeleteProduct_Task().execute(act.getString(R.string.DeleteShowRoomImageURL)+params.getParams());
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A square edge of 9.8% of the first entry of XY, truncated toward zero; for example 1080
     * gives 105.84, so 105 pixels. It sizes the poster's photo and is passed to each comment
     * adapter.
     */
    private int getProfilePhotoSize()
    {
        return (int) ((XY[0])*0.098F);
    }

    /**
     * 88% of the first entry of XY minus twice the padding1 dimension; for example 1080 and a
     * 16-pixel padding give 950.4 minus 32, which is 918.4, so 918 pixels. Both the photo's layout
     * and the Picasso transformation use it, so the scaled bitmap width matches the view.
     */
    private int getPostPhotoSize()
    {
        return (int) ((XY[0])* 0.88F-(act.getResources().getDimensionPixelSize(R.dimen.padding1)*2));
    }

    /**
     * On every resume the top bar is set for this screen and the comment field is emptied, so text
     * typed before leaving the screen is not kept.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.Product), true, true,true);
        med_addComment.setText("");
    }

    /**
     * Runs on every start, which includes the reattach after a send and the direct call from
     * DeletePostComment_Task, so each of them resets the page index and reloads both the product
     * and the first comment page. Nothing loads while productId is empty, and an empty profileId
     * becomes "-1" in both requests.
     */
    @Override
    public void onStart()
    {
        super.onStart();

                if (!org.apache.http.util.TextUtils.isEmpty(productId)) {
                    pageIndex = 0;
                    RequestParameters requestParameters = new RequestParameters();
                    requestParameters.setParams("Id", productId);
                    Log.d("productid: ",productId);
                    requestParameters.setParams("IsNotShown", "1");
                    requestParameters.setParams("ProfileId", org.apache.http.util.TextUtils.isEmpty(profileId) ? "-1" : profileId);
                    Log.d("profileid: ",profileId);
                    new LoadShowRoomsById_Task().execute(act.getString(R.string.LoadShowRoomsByIdURL) + requestParameters.getParams());
                    RequestParameters requestParametersShowRoomComment = new RequestParameters();
                    requestParametersShowRoomComment.setParams("ShowRoomId", productId);
                    Log.d("showroomid: ",productId);
                    requestParametersShowRoomComment.setParams("StartIndex", pageIndex);
                    requestParametersShowRoomComment.setParams("MyProfileId", !org.apache.http.util.TextUtils.isEmpty(profileId) ? profileId : "-1");
                    Log.d("profileid: ",profileId);
                    mLoadShowRoomsCommentWithProfileId_Task = new LoadShowRoomsCommentWithProfileId_Task();
                    mLoadShowRoomsCommentWithProfileId_Task.execute(act.getString(R.string.LoadShowRoomsCommentWithProfileIdURL_V2) + requestParametersShowRoomComment.getParams());
                }

    }

    private void HideKeypad()
    {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(med_addComment.getWindowToken(), 0);
    }

    /**
     * Deletes the product. A 200 reply whose body is exactly "1" shows DeletedDone and pops the
     * back stack, leaving this screen; a null result, another status or another body changes
     * nothing except hiding the full-screen loader.
     */
    private class DeleteProduct_Task extends AsyncTask<String, Void, ResponseEntity<String>> {

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<String> doInBackground(String... params) {
            ResponseEntity<String> result = null;
            try {
                // A task cancelled before its background step starts returns null at once, the
                // same value as a failed request.
                if (this.isCancelled()) {
                    return null;
                }
                // Every request in this class is a GET with an XML Accept header and a new
                // RestTemplate. Here any exception is reported and becomes a null result, which
                // onPostExecute treats as nothing to do.
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // With a String URL, RestTemplate treats any braces in it as template variables,
                // and a 4xx or 5xx status throws HttpStatusCodeException, which here lands in the
                // general catch.
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, String.class);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);
            mloadingAll.setVisibility(View.GONE);
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    if (result.getBody() != null&&result.getBody().equals("1")) {
                        Toast.makeText(act, act.getString(R.string.DeletedDone), Toast.LENGTH_SHORT).show();
                        act.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }

        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }

    }

    /**
     * Loads the product header. The full-screen loader shows from onPreExecute until the reply; an
     * HTTP error status becomes a bodyless ResponseEntity so it reaches the toasts, while any
     * other failure gives null and no message.
     */
    private class LoadShowRoomsById_Task extends AsyncTask<String, Void, ResponseEntity<LoadShowRoomsById>>
    {
        @Override
        /************************************************************************************
         * ON PRE-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPreExecute()
        {
            super.onPreExecute();
            mloadingAll.setIndeterminate(false);
            mloadingAll.setVisibility(View.VISIBLE);
        }

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<LoadShowRoomsById> doInBackground(String... params)
        {
            ResponseEntity<LoadShowRoomsById> result = null;
            try
            {
                if (this.isCancelled())
                {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, LoadShowRoomsById.class);
            }
            catch (HttpStatusCodeException ex)
            {
                // A 4xx/5xx reply throws; its status goes on to the messages in onPostExecute.
                Crashlytics.logException(ex);
                result = new ResponseEntity<LoadShowRoomsById>(ex.getStatusCode());
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<LoadShowRoomsById> result)
        {
            super.onPostExecute(result);
            // Once the fragment is no longer added the reply is dropped, so no view or fragment
            // string lookup runs on a screen that has gone.
            if(!isAdded()){
                return;
            }
            mloadingAll.setVisibility(View.GONE);
            if (result != null)
            {
                if (result.getStatusCode() == HttpStatus.OK)
                {
                    // The previous product is replaced first, so a 200 reply with no body leaves a
                    // new empty object and shows noDataExist.
                    mLoadShowRoomsById = new LoadShowRoomsById();
                    if (result.getBody() != null)
                    {
                        mLoadShowRoomsById = result.getBody();
                        if(mLoadShowRoomsById != null&&mLoadShowRoomsById.getmShowRoomIphone()!=null&&mLoadShowRoomsById.getmShowRoomIphone().size()>0)
                        {

                            // Poster check: the product's profile id equals the session user code.
                            // Only then is delete shown and share set visible again; delete is
                            // hidden for everyone else.
                            if(mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfileId().equals(SessionManager.getUserCode(act))) {
                                mimg_share.setVisibility(View.VISIBLE);
                                delete.setVisibility(View.VISIBLE);
                            }else {
                                delete.setVisibility(View.GONE);
                            }

                            // "0" means not liked, the same value the like handler tests; any
                            // other value shows the liked icon.
                            if(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLiked().equals("0"))
                            {
                                mimg_timeLineLike.setImageResource(R.drawable.like_btn);
                            }
                            else
                            {
                                mimg_timeLineLike.setImageResource(R.drawable.liked_btn);
                            }

                            // English time when the stored language is "en" in any letter case,
                            // getPostDateTimeAr otherwise.
                            if(SharedPreferenceUtils.getLANGUAGE(act).equalsIgnoreCase("en"))
                            {
                                mtv_postTime.setText(mLoadShowRoomsById.getmShowRoomIphone().get(0).getPostDateTimeEn());
                            }
                            else
                            {
                                mtv_postTime.setText(mLoadShowRoomsById.getmShowRoomIphone().get(0).getPostDateTimeAr());
                            }

                            // The server's comment count, prefixed with a space; inserting or
                            // deleting a comment later rewrites this label with a ", " prefix and
                            // a count taken from the list or the adapter.
                            mtv_timeLineComments.setText(" " + mLoadShowRoomsById.getmShowRoomIphone().get(0).getCommentCount() + " " + act.getString(R.string.Comments));
                            mtv_timeLineLikes.setText(mLoadShowRoomsById.getmShowRoomIphone().get(0).getLikeCount() + " " + act.getString(R.string.Likes));
                            mtv_userNickName.setText(mLoadShowRoomsById.getmShowRoomIphone().get(0).getName());
                            // Uses the fragment's own getString, which is reached only after the
                            // isAdded check above.
                            views.setText(mLoadShowRoomsById.getmShowRoomIphone().get(0).getShowRoomViews()+getString(R.string.ViewsLabel));

                            // Profile photo through the shared image loader; mloading shows when
                            // loading starts, and a failure, a cancel or a null bitmap leaves the
                            // placeholder in the view.
                            ContentActivity.mImageLoader.displayImage(mLoadShowRoomsById.getmShowRoomIphone().get(0).getProfilePhoto(),
                                    mimg_userPhoto, options, new ImageLoadingListener()
                            {
                                @Override
                                public void onLoadingStarted(String imageUri,View view){
                                    mloading.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason)
                                {
                                    mimg_userPhoto.setImageResource(R.drawable.placeholder);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view)
                                {
                                    mloading.setVisibility(View.GONE);
                                    mimg_userPhoto.setImageResource(R.drawable.placeholder);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage)
                                {
                                    mloading.setVisibility(View.GONE);
                                    if (loadedImage == null)
                                    {
                                        mimg_userPhoto
                                                .setImageResource(R.drawable.placeholder);
                                    }
                                }

                            });
                            // With an image name present, Picasso loads the 1080 version, scaled
                            // by transformation, and ImageLoadedCallback keeps the view hidden
                            // until the load reports back. Without a name the photo view is
                            // hidden.
                            if(!TextUtils.isEmpty(mLoadShowRoomsById.getmShowRoomIphone().get(0).getImageName())) {
                                Picasso.with(act).load(!TextUtils.isEmpty(mLoadShowRoomsById.getmShowRoomIphone().get(0).getImageName()) ? mLoadShowRoomsById.getmShowRoomIphone().get(0).getImageName1080() : "ignore").transform(transformation).into(mimg_postPhoto, new ImageLoadedCallback(mloading, mimg_postPhoto));
                                // Tapping the photo opens PhotoViewActivity with a one-item
                                // "images" list holding the same 1080 URL.
                                mimg_postPhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.d("TTTTTTTTTTTT", "TTTTTTTTTTTTTTTTTTTT");
                                        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                        ArrayList<String> images = new ArrayList<>();
                                        images.add(mLoadShowRoomsById.getmShowRoomIphone().get(0).getImageName1080());
                                        intent.putExtra("images", images);
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                mimg_postPhoto.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Status codes other than 200: 500 and 404 get their own text, the rest the
                    // generic operationFailed message.
                    if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR)
                    {
                        Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                    }
                    else if (result.getStatusCode() == HttpStatus.NOT_FOUND)
                    {
                        Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


        /**
         * On cancellation the small loader is hidden, and only when it is showing.
         */
        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            super.onCancelled();
            if(mloading.isShown()){
                mloading.setVisibility(View.GONE);
            }
            this.cancel(true);
        }

    }

    /**
     * Like button; initViews gives it its click handler and the product reply picks its icon from
     * Liked.
     */
    android.widget.ImageView mimg_timeLineLike;

    /**
     * Sends a like ("1") or unlike ("0"); the value comes as the second argument and is kept in
     * isLike. onPostExecute writes it into Liked of the first product entry whatever the reply
     * was, including a null result, so the next tap takes the other branch of the like handler.
     */
    private class LikeOrUnLike_Task extends AsyncTask<String, Void, ResponseEntity<String>>
    {
        String isLike;

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<String> doInBackground(String... params)
        {
            ResponseEntity<String> result = null;
            try
            {
                isLike = params[1];
                if (this.isCancelled())
                {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, String.class);
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                ex.printStackTrace();
                Log.e(TAG, ex.getMessage(), ex);
            }
            Log.d(TAG, "doInBackground() returned: " + result);
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<String> result)
        {
            super.onPostExecute(result);
            // An empty isLike leaves Liked unchanged.
            if(!TextUtils.isEmpty(isLike)){
                if(isLike.equals("1")){
                    mLoadShowRoomsById.getmShowRoomIphone().get(0).setLiked("1");
                }else {
                    mLoadShowRoomsById.getmShowRoomIphone().get(0).setLiked("0");
                }
            }
        }

        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            super.onCancelled();
            this.cancel(true);
        }

    }

    /**
     * Loads the first comment page. A 200 reply with at least one comment replaces the adapter; an
     * empty list changes nothing, a missing body shows noDataExist, and error statuses show the
     * same toasts as the product load.
     */
    private class LoadShowRoomsCommentWithProfileId_Task extends AsyncTask<String, Void, ResponseEntity<LoadShowRoomsCommentWithProfileId>>
    {
        @Override
        /************************************************************************************
         * ON PRE-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPreExecute()
        {
            super.onPreExecute();
            mloadingAll.setIndeterminate(false);
            mloadingAll.setVisibility(View.VISIBLE);
        }

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<LoadShowRoomsCommentWithProfileId> doInBackground(String... params)
        {
            Log.d(TAG, "doInBackground: line 502");
            ResponseEntity<LoadShowRoomsCommentWithProfileId> result = null;
            try
            {
                if (this.isCancelled())
                {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, LoadShowRoomsCommentWithProfileId.class);
            }
            catch (HttpStatusCodeException ex)
            {
                // A 4xx/5xx reply throws; its status goes on to the messages in onPostExecute.
                Crashlytics.logException(ex);
                result = new ResponseEntity<LoadShowRoomsCommentWithProfileId>(ex.getStatusCode());
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<LoadShowRoomsCommentWithProfileId> result)
        {
            super.onPostExecute(result);
            mloadingAll.setVisibility(View.GONE);
            if (result != null)
            {
                if (result.getStatusCode() == HttpStatus.OK)
                {
                    Log.d(TAG, "onPostExecute() called with: result =  line 532 [" + result + "]  body"+String.valueOf(result.getBody()));
                    mLoadShowRoomsCommentWithProfileId = new LoadShowRoomsCommentWithProfileId();
                    if (result.getBody() != null)
                    {
                        Log.d(TAG, "onPostExecute:  result.getBody()" + String.valueOf(result.getBody()));
                        mLoadShowRoomsCommentWithProfileId = result.getBody();
                        Log.d(TAG, "onPostExecute: "+mLoadShowRoomsCommentWithProfileId);
                        Log.d(TAG, "onPostExecute: ");
                        if(mLoadShowRoomsCommentWithProfileId != null&&mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone()!=null&&mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size()>0)
                        {
                            // Reverse the order of the loaded comments
                            ArrayList<com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone> reversed = new ArrayList<LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone>();
                            // Walks from the last index down to 0, so a reply listing A, B, C is
                            // shown as C, B, A.
                            for (int i = mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size() - 1; i >= 0; i--)
                            {
                                reversed.add(mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().get(i));
                            }
                            mLoadShowRoomsCommentWithProfileId.setmShowRoomCommentIphone(reversed);
                            // A new adapter over the reversed data on each load, so rows appended
                            // by load-more or insert before this reload are replaced by the
                            // server's list.
                            mLoadShowRoomsCommentWithProfileIdAdapter = new LoadShowRoomsCommentWithProfileIdAdapter(mlst_data, act, getProfilePhotoSize(), mLoadShowRoomsCommentWithProfileId, SessionManager.getUserCode(act),bizBarCallBacks);
                            mlst_data.setAdapter(mLoadShowRoomsCommentWithProfileIdAdapter);
                            expandAll();
                            pageIndex++;
                            // ListViewInsideScrollViewUtility sets the list's height from its
                            // children after every change to its rows.
                            ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);
                            try{
                                // Selects the position equal to the row count, one past the last
                                // group index; any exception from it is printed and ignored.
                                mlst_data.setSelection(mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR)
                    {
                        Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                    }
                    else if (result.getStatusCode() == HttpStatus.NOT_FOUND)
                    {
                        Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            super.onCancelled();
            if(mloading.isShown()){
                mloading.setVisibility(View.GONE);
            }

            this.cancel(true);
        }

    }

    /**
     * Appends a further page of comments. The rows are reversed like the first page and added
     * after the existing ones; for example, loaded C, B, A plus a page listing D, E, F give C, B,
     * A, F, E, D. A page is added only when both the existing list and the new page have rows, so
     * an adapter already exists; any failure or empty page is silent.
     */
    private class LoadShowRoomsCommentWithProfileIdLoadMore_Task extends AsyncTask<String, Void, ResponseEntity<LoadShowRoomsCommentWithProfileId>>
    {
        @Override
        /************************************************************************************
         * ON PRE-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPreExecute()
        {
            super.onPreExecute();
            mloadingAll.setIndeterminate(false);
            mloadingAll.setVisibility(View.VISIBLE);
        }

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<LoadShowRoomsCommentWithProfileId> doInBackground(String... params)
        {
            ResponseEntity<LoadShowRoomsCommentWithProfileId> result = null;
            try
            {
                if (this.isCancelled())
                {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, LoadShowRoomsCommentWithProfileId.class);
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);

            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<LoadShowRoomsCommentWithProfileId> result)
        {
            super.onPostExecute(result);
            mloadingAll.setVisibility(View.GONE);
            if (result != null)
            {
                if (result.getStatusCode() == HttpStatus.OK)
                {
                    // The previous extra page is replaced first, even when the reply then turns
                    // out to have no body.
                    mLoadShowRoomsCommentWithProfileIdLoadMore = new LoadShowRoomsCommentWithProfileId();
                    if (result.getBody() != null)
                    {
                        mLoadShowRoomsCommentWithProfileIdLoadMore = result.getBody();
                        if(mLoadShowRoomsCommentWithProfileId != null&&mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone()!=null&&mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size()>0&&mLoadShowRoomsCommentWithProfileIdLoadMore != null&&mLoadShowRoomsCommentWithProfileIdLoadMore.getmShowRoomCommentIphone()!=null&&mLoadShowRoomsCommentWithProfileIdLoadMore.getmShowRoomCommentIphone().size()>0)
                        {
                            LinkedList<LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone> reversed = new LinkedList<>();
                            for (int i = mLoadShowRoomsCommentWithProfileIdLoadMore.getmShowRoomCommentIphone().size() - 1; i >= 0; i--)
                            {
                                reversed.add(mLoadShowRoomsCommentWithProfileIdLoadMore.getmShowRoomCommentIphone().get(i));
                            }

                          // The list here is an ArrayList set by the first load or by insert, so
                          // addAll grows it in place.
                          mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().addAll(reversed);
                            mLoadShowRoomsCommentWithProfileIdAdapter.notifyDataSetChanged();
                            expandAll();
                        pageIndex++;
                        ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);
                        }
                    }
                }
            }
        }


        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            super.onCancelled();
            // Cancelling hides the full-screen loader shown by onPreExecute.
            mloadingAll.setVisibility(View.GONE);

            this.cancel(true);
        }

    }

    /**
     * Sends a new comment or reply and, on success, shows it at the end of the list without
     * waiting for the server to send the thread again.
     */
    private class InsertShowRoomComment_Task extends AsyncTask<String, Void, ResponseEntity<String>>
    {

        /**
         * The text sent, the second execute argument. The comment field itself is empty by the
         * time the reply arrives, since sending rebuilds the view.
         */
        String comment;

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<String> doInBackground(String... params)
        {
            Log.d(TAG, "doInBackground() called with: params = [" + params + "]");
            ResponseEntity<String> result = null;
            try
            {
                if (this.isCancelled())
                {
                    return null;
                }
                comment = params[1];
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // URI.create takes the string as it is; a string a URI can't hold throws
                // IllegalArgumentException, which is caught like any other error and leaves a null
                // result and no change on screen.
                result = restTemplate.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity, String.class);
                Log.d(TAG, "doInBackground() returned: " + result.getBody());
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<String> result)
        {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute() called with: result = [" + result + "]");
            mloadingAll.setVisibility(View.GONE);
            // The comments loaded so far are kept, and the new row is added after them.
            if (mLoadShowRoomsCommentWithProfileId == null)
                mLoadShowRoomsCommentWithProfileId = new LoadShowRoomsCommentWithProfileId();
            if (result != null)
            {
                if (result.getStatusCode() == HttpStatus.OK)
                {
                    // Success is HTTP 200 with a body of exactly "1". The row added here is built
                    // locally from the text sent and the session user's name and photo. It has an
                    // empty comment id and "Just now" as its English time.
                    if (result.getBody() != null&&result.getBody().equals("1"))
                    {
                        com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone ShowRoomCommentIphone = new com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone();
                        ShowRoomCommentIphone.setComment(comment);
                        ShowRoomCommentIphone.setCommentId("");
                        ShowRoomCommentIphone.setCommentTimeAr("");
                        ShowRoomCommentIphone.setCommentTimeEn("Just now");
                        ShowRoomCommentIphone.setIsFerind("");
                        ShowRoomCommentIphone.setIsFollow("");
                        ShowRoomCommentIphone.setIsFollower("");
                        ShowRoomCommentIphone.setName(SessionManager.getUserData(act).get(0).getName());
                        // The row's profile id is this fragment's profileId argument, while its
                        // name and photo come from the first entry of the session user data.
                        ShowRoomCommentIphone.setProfileId(profileId);
                        ShowRoomCommentIphone.setProfileImage(SessionManager.getUserData(act).get(0).getProfilePhoto());
                        ArrayList<com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone> ShowRoomCommentIphoneList = new ArrayList<com.torvano.model.LoadShowRoomsCommentWithProfileId.ShowRoomCommentIphone>();
                        ShowRoomCommentIphoneList.add(ShowRoomCommentIphone);
                        Log.d("Empty", "" + mLoadShowRoomsCommentWithProfileId);
                        // A null list gets the one-row list; otherwise the row goes after the rows
                        // already loaded.
                        if(mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone() != null)
                        {
                            mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().addAll(ShowRoomCommentIphoneList);
                        }
                        else
                        {
                            mLoadShowRoomsCommentWithProfileId.setmShowRoomCommentIphone(ShowRoomCommentIphoneList);
                        }
                        // The list shown has no adapter yet when sending has just rebuilt the view.
                        if(mLoadShowRoomsCommentWithProfileIdAdapter == null || mlst_data.getExpandableListAdapter() == null)
                        {
                            mLoadShowRoomsCommentWithProfileIdAdapter = new LoadShowRoomsCommentWithProfileIdAdapter(mlst_data, act, getProfilePhotoSize(), mLoadShowRoomsCommentWithProfileId, SessionManager.getUserCode(act),bizBarCallBacks);
                            mlst_data.setAdapter(mLoadShowRoomsCommentWithProfileIdAdapter);
                        }
                        else
                        {
                            mLoadShowRoomsCommentWithProfileIdAdapter.notifyDataSetChanged();
                        }
                        med_addComment.getText().clear();
                        expandAll();
                        ListViewInsideScrollViewUtility.setListViewHeightBasedOnChildren(mlst_data);
                        // Selects the position equal to the new row count. With three rows loaded,
                        // a successful send leaves four, so the label below reads ", 4 " followed
                        // by the Comments string.
                        mlst_data.setSelection(mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size());
                        // The count shown is the size of the list, prefixed with ", ".
                        mtv_timeLineComments.setText(", " + String.valueOf(mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size()) + " " + act.getString(R.string.Comments));
                    }
                }
            }
        }


        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            Log.d(TAG, "onCancelled() called");
            super.onCancelled();
            this.cancel(true);
        }

    }

    /**
     * Deletes one comment after confirmation. A 200 reply whose body is exactly "1", while the
     * adapter and list both have rows, writes the adapter's current group count into the label and
     * calls onStart directly, which reloads the product and the first comment page and rebuilds
     * the adapter. For example five groups give ", 5 " and the Comments string until the product
     * reply rewrites the label from the server's count. Other outcomes only hide the small loader.
     */
    private class DeletePostComment_Task extends AsyncTask<String, Void, ResponseEntity<String>>
    {

        String commentId;
        @Override
        /************************************************************************************
         * ON PRE-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPreExecute()
        {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<String> doInBackground(String... params)
        {
            ResponseEntity<String> result = null;
            try
            {
                if (this.isCancelled())
                {
                    return null;
                }
                commentId = params[1];

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, String.class);
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);

            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<String> result)
        {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            if (result != null)
            {
                if (result.getStatusCode() == HttpStatus.OK)
                {
                    if(result.getBody() != null)
                    {
                        if(result.getBody().equals("1"))
                        {
                            if(mLoadShowRoomsCommentWithProfileIdAdapter != null&&mLoadShowRoomsCommentWithProfileIdAdapter.getGroupCount()>0&&mLoadShowRoomsCommentWithProfileId != null&&mLoadShowRoomsCommentWithProfileId.getmShowRoomCommentIphone().size()>0)
                            {
                            mtv_timeLineComments.setText(", " + String.valueOf(mLoadShowRoomsCommentWithProfileIdAdapter.getGroupCount()) + " " + act.getString(R.string.Comments));
                            onStart();
                            }
                        }
                    }
                }
            }
        }


        @Override
        /************************************************************************************
         * ON CANCELLED FUNCTION
         ************************************************************************************/
        protected void onCancelled()
        {
            super.onCancelled();
            this.cancel(true);
        }

    }

    /**
     * Picasso callback that swaps a progress bar and an image. The constructor shows the bar and
     * hides the image at once, since it is built right before the load starts; success shows the
     * image and hides the bar, and error hides both, so a failed post photo leaves no image on
     * screen.
     */
    private class ImageLoadedCallback implements Callback
    {
        ProgressBar progressBar;
        ImageView image;

        public ImageLoadedCallback(ProgressBar progBar, ImageView image)
        {
            progressBar = progBar;
            this.image = image;
            progressBar.setVisibility(View.VISIBLE);
            this.image.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess()
        {
            progressBar.setVisibility(View.GONE);
            this.image.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError()
        {
            progressBar.setVisibility(View.GONE);
            this.image.setVisibility(View.GONE);

        }
    }

    /**
     * Scales each post photo to the post-photo width and keeps its aspect ratio. For example a
     * 2000 by 1500 source and a width of 918 give a ratio of 0.75 and a height of 688 after
     * truncating 688.5. The source is recycled only when createScaledBitmap made a new bitmap.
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

            // A fixed key, so Picasso's cached results for this transform are not told apart by
            // the computed width.
            return "transformation" + " desiredWidth";

        }

    };

    /**
     * Runs a GET while a ProgressDialog with the Loading text is shown. A 200 reply with body "1"
     * pops the back stack and then opens a fresh TimeLine in content_frame on the back stack; any
     * other body shows operationFailed, and a null result or other status only closes the dialog.
     */
    private class DeleteTask extends AsyncTask<String, Void,
            ResponseEntity<String>> {

        private ProgressDialog dialog;

        @Override
        /************************************************************************************
         * ON PRE-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(act);
            dialog.setMessage(getString(R.string.Loading));
            dialog.show();
        }

        @Override
        /************************************************************************************
         * ON DO-IN-BACKGROUND FUNCTION
         ************************************************************************************/
        protected ResponseEntity<String> doInBackground(String... params) {
            ResponseEntity<String> result = null;
            try {
                if (this.isCancelled()) {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d(TAG, "doInBackground: req " + params[0]);
                Log.d("XML", "URL : " + params[0]);
                result = restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, String.class);
                Log.d(TAG, "doInBackground: response " + result);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);

            }
            return result;
        }

        @Override
        /************************************************************************************
         * ON-POST-EXECUTE FUNCTION
         ************************************************************************************/
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);
            // The dialog is cancelled before the result is checked, so it closes on every outcome.
            dialog.cancel();
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    if (result.getBody() != null) {
                        if (result.getBody().equals("1")) {
                            TimeLine fragment = TimeLine.newInstance(act);
                            // Both the pop and the TimeLine transaction are queued on the same
                            // fragment manager in this order, so the replacement lands on the back
                            // stack left after the pop.
                            act.getSupportFragmentManager().popBackStack();
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();

                        } else {
                            Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent typed image/jpeg with the given subject, text and stream uri.
     */
    private Intent createShareIntent(String shareSubject, String shareStr,
                                     Uri filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
        shareIntent.putExtra(Intent.EXTRA_STREAM, filePath);
        return shareIntent;
    }

    // Save the image view's bitmap to a file and return its content uri for sharing
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        Uri bmpUri = null;
        // Only a BitmapDrawable has a bitmap to save; any other drawable, or none, returns null.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            try {
                // Each call writes a new PNG in the app's external Pictures folder, named with the
                // current time in milliseconds; PNG is lossless, so Android ignores the quality
                // value 90.
                File file =  new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // getUriForFile accepts only the authority declared by the app's FileProvider and
                // a file inside one of its configured paths.
                bmpUri = FileProvider.getUriForFile(act, "com.torvano.bizbar.android.fileprovider", file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }
    /**
     * Same file write as getLocalBitmapUri for a bitmap the caller already has; returns null when
     * the write fails with an IOException.
     */
    public Uri getBitmapFromDrawable(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(act, "com.torvano.bizbar.android.fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Repeats the tap that needed a login once LoginActivity returns RESULT_OK; a cancelled login
     * does nothing. For send, performClick runs the send handler at once, while the text is still
     * in the field, and only then is the field emptied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_FOR_SEND && resultCode == Activity.RESULT_OK) {
            mimg_sendComment.performClick();
            med_addComment.setText("");
        } else if (requestCode == LOGIN_FOR_LIKES && resultCode == Activity.RESULT_OK) {
mimg_timeLineLike.performClick();
        }
    }
}
