package com.torvano.bizbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.ContactsListAdapter;
import com.torvano.adapter.PartnerAdapter;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.customcontrol.AnimatedExpandableListView;
import com.torvano.fragments.AddNewPost;
import com.torvano.fragments.AddProduct;
import com.torvano.fragments.BizInfo;
import com.torvano.fragments.Contactus;
import com.torvano.fragments.CustomerInfo_CostList;
import com.torvano.fragments.EditBizInfo;
import com.torvano.fragments.Home;
import com.torvano.fragments.Inbox;
import com.torvano.fragments.LanguageFragment;
import com.torvano.fragments.Notifications;
import com.torvano.fragments.Popular;
import com.torvano.fragments.PostDetails_Comments;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.ProductDetails;
import com.torvano.fragments.Search;
import com.torvano.fragments.SearchResult;
import com.torvano.fragments.Setting;
import com.torvano.fragments.ShowRoom;
import com.torvano.fragments.TimeLine;
import com.torvano.fragments.UserProfile;
import com.torvano.fragments.UsersLikes;
import com.torvano.fragments.WebView;
import com.torvano.model.ContactListLookup;
import com.torvano.model.GetFriendsData;
import com.torvano.model.LoadAllFollowersList;
import com.torvano.model.LoadAllFollowingList;
import com.torvano.utils.LanguageContextWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.restservice.RequestParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import retrofit2.Call;
import retrofit2.Response;

public class ContentActivity extends BaseActivityAppCompat implements TimeLine.ListenerOnClick,
        PostDetails_Comments.ListenerOnClick,
        Notifications.ListenerOnClick, Home.ListenerOnClick,
        Inbox.ListenerOnClick,
        PrivateMessages.ListenerOnClick,
        ShowRoom.ListenerOnClick, Popular.ListenerOnClick, Search.ListenerOnClick,
        AddProduct.ListenerOnClick,
        BizInfo.ListenerOnClick, ProductDetails.ListenerOnClick, UserProfile.ListenerOnClick, UsersLikes.ListenerOnClick, EditBizInfo.ListenerOnClick,
        SearchResult.ListenerOnClick, Setting.ListenerOnClick, WebView.ListenerOnClick, AddNewPost.ListenerOnClick,
        CustomerInfo_CostList.ListenerOnClick, Contactus.ListenerOnClick, LanguageFragment.OnFragmentInteractionListener {
    protected static final String TAG = "ContentActivity";
    public static ImageLoader mImageLoader;
    public static int actionToTake;
    /**
     * Set through RefreshTimeLine and read by other screens; it is static, so it outlives this
     * activity instance.
     */
    public static boolean refreshTimeLineAfterAddingPost = false;
    public static Typeface tf;
    /**
     * These are static so that setNavigationType, which is static, can reach them. They are set in
     * initViews.
     */
    static ImageView mimg_myOfficeMenu, mimg_searchMenu, mimg_settingMenu;
    TextView mtxt_topBarTitle, mtv_contactListLabel;
    boolean isMenuOpen, isContactListOpen;
    AnimatedExpandableListView mlst_Exp;
    ListView lst_Exp_Partners;
    ArrayList<GetFriendsData> mGetFriendsDataList;

    LinearLayout LLPartner;
    ImageView LLPartner_img_indicator;
    FragmentActivity act;
    int[] XY;
    int ContactListItemH;
    HashMap<ContactListLookup, ArrayList<GetFriendsData>> data = new HashMap<ContactListLookup, ArrayList<GetFriendsData>>();
    ArrayList<ContactListLookup> arrContactListLookup = new ArrayList<ContactListLookup>();
    int eachSide;
    boolean doubleBackToExitPressedOnce;
    String fontPath_trebuc;
    View mview_topBar, mview_topmenu, mview_rightMenu;
    ProgressBar mloading;
    RelativeLayout rel_right, mrel_right;
    RelativeLayout mrel_mainContainer;
    LinearLayout mlin_bg;
    ImageView mimg_actions, mimg_menu, mimg_popular, mimg_contacts;
    FrameLayout mcontent_frame, mcontent_frameAbove;
    int menuHeight;
    int contactListW;
    private Fragment mContent;
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.img_actions:
                        // actionToTake comes from the actionID passed to SetTopBar. 1 opens a new
                        // post, 2 opens add product, 3 reloads Home, and any other value does
                        // nothing.
                        if (actionToTake == 2) {
                            AddProduct fragment = AddProduct.newInstance(act);
                            act.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        } else if (actionToTake == 1) {
                            AddNewPost fragment = AddNewPost.newInstance(act);
                            act.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        } else if (actionToTake == 3) {
                            // Refresh The Top Fragment
                            act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Home home = (Home) act.getSupportFragmentManager().findFragmentByTag("HomeFragment");
                            if (home != null) {
                                home.onStart();
                            }
                        }
                        break;
                    case R.id.img_menu:
                        ToggleMenu(1, mrel_mainContainer);
                        break;
                    case R.id.img_popular:
                        // The menu closes 50 ms after the tap, and only if it is still open.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isMenuOpen) {
                                    ToggleMenu(1, mrel_mainContainer);
                                }
                            }
                        }, 50);
                        // Clearing the stack first means each top-menu destination starts a fresh
                        // one-entry stack and does not pile up on earlier screens.
                        act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Popular popular = Popular.newInstance(act);
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, popular)
                                .addToBackStack(null)
                                .commit();
                        break;
                    case R.id.img_contacts:
                        ToggleMainFrameLeft(mrel_mainContainer);
                        break;
                    case R.id.img_myOfficeMenu:
                        if (SessionManager.isLoggedIn(act)) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isMenuOpen) {
                                        ToggleMenu(1, mrel_mainContainer);
                                        setNavigationType(NavigationType.MyOffice.getNavigationType());
                                    }
                                }
                            }, 50);

                            act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // The existing Home is reused by its tag so that its state is kept. It
                            // is committed without a back stack entry, which makes it the root
                            // screen.
                            Fragment fragment = act.getSupportFragmentManager().findFragmentByTag("HomeFragment");
                            if (fragment == null) {
                                fragment = Home.newInstance(act);
                                mContent = fragment;
                            }
                            Log.d(TAG, "onClick: " + fragment);
                            act.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_frame, fragment, "HomeFragment")
                                    .commit();
                        } else {
                            Intent intent = new Intent(act, LoginActivity.class);
                            startActivity(intent);
                            // A logged-out tap sends the user to login and closes this activity,
                            // so back does not return here.
                            act.finish();
                        }
                        break;
                    case R.id.img_searchMenu:
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isMenuOpen) {
                                    ToggleMenu(1, mrel_mainContainer);
                                    setNavigationType(NavigationType.Search.getNavigationType());
                                }
                            }
                        }, 50);
                        act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Search search = Search.newInstance(act);
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, search)
                                .addToBackStack(null)
                                .commit();
                        break;
                    case R.id.img_settingMenu:
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isMenuOpen) {
                                    ToggleMenu(1, mrel_mainContainer);
                                    setNavigationType(NavigationType.Settings.getNavigationType());
                                }
                            }
                        }, 50);
                        act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Setting setting = Setting.newInstance(act);
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, setting)
                                .addToBackStack(null)
                                .commit();
                        break;
                    // The overlay is visible only while a panel is open, so a tap on it closes
                    // whichever panel is open, the menu first.
                    case R.id.content_frameAbove:
                        if (isMenuOpen) {
                            ToggleMenu(1, mrel_mainContainer);
                        } else if (isContactListOpen) {
                            ToggleMainFrameLeft(mrel_mainContainer);
                        }
                        break;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, "  clickListener >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
            }
        }
    };

    /**
     * The value matches NavigationType: 1 is office, 2 is search and 3 is settings, and other
     * values are ignored. The views are static, so this can be called before initViews has set
     * them.
     */
    public static void setNavigationType(int navigationType) {

        switch (navigationType) {

            case 1:
                //MyOffice
                if (mimg_myOfficeMenu != null) {
                    mimg_myOfficeMenu.setSelected(true);
                    mimg_searchMenu.setSelected(false);
                    mimg_settingMenu.setSelected(false);
                }
                break;

            case 2:
                //Search
                if (mimg_searchMenu != null) {
                    mimg_myOfficeMenu.setSelected(false);
                    mimg_searchMenu.setSelected(true);
                    mimg_settingMenu.setSelected(false);
                }
                break;

            case 3:
                //Settings
                if (mimg_settingMenu != null) {
                    mimg_myOfficeMenu.setSelected(false);
                    mimg_searchMenu.setSelected(false);
                    mimg_settingMenu.setSelected(true);
                }
                break;

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so that resources resolve in the language the wrapper chooses for
        // every screen in this activity.
        super.attachBaseContext(LanguageContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // act is set first because every step below, and the catch path, goes through it.
        act = this;
        try {
            super.onCreate(savedInstanceState);
            // The window feature has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_content);
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            fontPath_trebuc = "fonts/trebuc.ttf";
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);
            menuHeight = getMenuHeight();
            // Half the screen width; for example, 1080 gives 540.
            contactListW = XY[0] / 2;
            mImageLoader = ImageLoader.getInstance();
            initViews();
            setBGOnScreen();
            if (savedInstanceState != null) {
                // Restores the fragment saved under "mContent" in onSaveInstanceState, if it was
                // attached then.
                mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            }
            // This branch runs only on a fresh start; after recreation the restored fragments are
            // kept. Home is committed without a back stack entry and Popular is stacked on top, so
            // Popular shows first and back returns to Home. When logged out, Popular is alone with
            // one back stack entry.
            if (savedInstanceState == null) {
                SetTopBar(true, false, 0, 0, act.getString(R.string.ManagerOffice), true, true, true);
                setNavigationType(NavigationType.MyOffice.getNavigationType());
                mContent = Home.newInstance(act);
                if (SessionManager.isLoggedIn(act)) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, mContent, "HomeFragment")
                            .commit();
                }
                Popular popular = Popular.newInstance(act);
                act.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, popular)
                        .addToBackStack(null)
                        .commit();
            }
            // Header order sets the map keys: index 0 is Following and index 1 is Followers. This
            // runs on every create, including recreation, so the headers always exist before a
            // contact load.
            String contactList_headers[] = {act.getString(R.string.Following), act.getString(R.string.Followers)};
            for (int i = 0; i < contactList_headers.length; i++) {
                ContactListLookup cl = new ContactListLookup();
                cl.setName(contactList_headers[i]);
                arrContactListLookup.add(cl);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            // Any failure during setup closes the activity, since later code depends on the views
            // and sizes set here.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBGHeightOnScreen();
        String profileCode = SessionManager.getUserCode(act);
        // With no stored user code, "-1" is sent so the request is still made.
        if (profileCode == null || profileCode.trim().isEmpty())
            profileCode = "-1";
        AppConfiguration.getService().loadAgents(profileCode)
                .enqueue(new retrofit2.Callback<LoadAllFollowersList>() {
                    @Override
                    public void onResponse(Call<LoadAllFollowersList> call, Response<LoadAllFollowersList> response) {
                        try {
                            // A null body or list throws here and is caught, which leaves the
                            // partner list's previous adapter in place.
                            ArrayList<LoadAllFollowersList.FollowerIphone> followerList = response.body().getmFollowerIphone();
                            PartnerAdapter adapter = new PartnerAdapter(ContentActivity.this, followerList);
                            lst_Exp_Partners.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoadAllFollowersList> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onBackPressed() {

        if (isMenuOpen) {
            ToggleMenu(1, mrel_mainContainer);
        } else if (isContactListOpen) {
            ToggleMainFrameLeft(mrel_mainContainer);
        } else {
            FragmentManager manager = act.getSupportFragmentManager();
            int backStackEntryCount = manager.getBackStackEntryCount();
            Log.d(TAG, "backStackEntryCount: " + backStackEntryCount);
            // A logged-out user has only Popular on a one-entry stack with no Home under it, so
            // back closes the activity instead of leaving an empty frame.
            if (backStackEntryCount == 1 && !SessionManager.isLoggedIn(act)) {
                finish();
                return;
            }
            Home home = (Home) manager.findFragmentByTag("HomeFragment");
            if (home != null && home.isVisible()) {
                // Exit needs a second press within 2000 ms, and only while Home is visible with
                // nothing on the back stack. If any entry is stacked, back pops it at once.
                if (doubleBackToExitPressedOnce || backStackEntryCount != 0) {
                    super.onBackPressed();
                    return;
                }
                doubleBackToExitPressedOnce = true;
                Toast.makeText(act, getString(R.string.PressAgainToExit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Clears the flag after the timeout, so a second press after 2 s shows the
                        // toast again instead of exiting.
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetTopBar(true, false, 0, 0, act.getString(R.string.ManagerOffice), true, true, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // putFragment fails for a fragment that is not currently in the manager, so mContent
            // is saved only while it is still attached.
            if (mContent != null && getSupportFragmentManager().getFragments().contains(mContent)) {
                getSupportFragmentManager().putFragment(outState, "mContent", mContent);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void setBGOnScreen() {
        // Half of 5% of the screen width. For example, a width of 1080 gives 54 / 2 = 27 px per
        // side and a background 1080 − 54 = 1026 px wide.
        eachSide = ((int) (XY[0] * 0.05f)) / 2;
        ViewGroup.LayoutParams layoutParams = mlin_bg.getLayoutParams();
        layoutParams.width = XY[0] - (2 * eachSide);
        mlin_bg.setLeft(eachSide);
    }

    private void setBGHeightOnScreen() {
        BitmapDrawable topBar = (BitmapDrawable) act.getResources().getDrawable(R.drawable.top_bar_bg);
        int bmHeight = topBar.getBitmap().getHeight();
        ViewGroup.LayoutParams layoutParams = mlin_bg.getLayoutParams();
        // Fills the screen below the top bar. The top bar's height is read from its bitmap, not
        // from the laid-out view; for example, 1920 − 150 − padding1.
        layoutParams.height = XY[1] - bmHeight - act.getResources().getDimensionPixelSize(R.dimen.padding1);
    }

    private void setContactListItemHeight() {
        // The item height is 6.4% of the screen height; for example, 1920 gives 122 px.
        ContactListItemH = (int) (XY[1] * 0.064);
    }

    private int setContactTransitionPointToLeft() {
        // The slide distance keeps the side margin. For example, with a width of 1080 and 27 px
        // per side, the frame moves 540 − 27 = 513 px left.
        return ((XY[0] / 2) - eachSide);
    }

    private void initViews() {
        try {
            mlin_bg = (LinearLayout) findViewById(R.id.lin_bg);
            mview_topBar = (RelativeLayout) findViewById(R.id.view_topBar);
            mview_topmenu = (LinearLayout) findViewById(R.id.view_topmenu);
            mview_rightMenu = (LinearLayout) findViewById(R.id.view_rightMenu);
            mcontent_frame = (FrameLayout) findViewById(R.id.content_frame);
            mcontent_frame.setOnClickListener(clickListener);
            mrel_mainContainer = (RelativeLayout) findViewById(R.id.rel_mainContainer);
            mcontent_frameAbove = (FrameLayout) findViewById(R.id.content_frameAbove);
            mcontent_frameAbove.setOnClickListener(clickListener);
            mimg_menu = (ImageView) mview_topBar.findViewById(R.id.img_menu);
            mimg_menu.setOnClickListener(clickListener);
            mimg_actions = (ImageView) mview_topBar.findViewById(R.id.img_actions);
            mimg_actions.setOnClickListener(clickListener);
            mimg_popular = (ImageView) mview_topBar.findViewById(R.id.img_popular);
            mimg_popular.setOnClickListener(clickListener);
            mimg_contacts = (ImageView) mview_topBar.findViewById(R.id.img_contacts);
            mimg_contacts.setOnClickListener(clickListener);

            mtxt_topBarTitle = (TextView) mview_topBar.findViewById(R.id.txt_topBarTitle);
            mtxt_topBarTitle.setTypeface(tf);
            mtv_contactListLabel = (TextView) mview_rightMenu.findViewById(R.id.tv_contactListLabel);
            mtv_contactListLabel.setTypeface(tf);
            mlst_Exp = (AnimatedExpandableListView) mview_rightMenu.findViewById(R.id.lst_Exp);
            lst_Exp_Partners = (ListView) mview_rightMenu.findViewById(R.id.lst_Exp_Partners);
            LLPartner = (LinearLayout) mview_rightMenu.findViewById(R.id.LLPartner);
            LLPartner_img_indicator = (ImageView) mview_rightMenu.findViewById(R.id.LLPartner_img_indicator);

            rel_right = (RelativeLayout) mview_rightMenu.findViewById(R.id.rel_right);
            mlst_Exp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the click, so the list's own expand does not also
                    // run alongside the animated one.
                    if (mlst_Exp.isGroupExpanded(groupPosition)) {
                        mlst_Exp.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mlst_Exp.expandGroupWithAnimation(groupPosition);
                    }
                    // Opening or closing a group hides the partner list.
                    lst_Exp_Partners.setVisibility(View.GONE);
                    LLPartner_img_indicator.setImageResource(R.drawable.opened_yellow_arrow);
                    Log.d(TAG, "onGroupClick: ");
                    return true;
                }
            });

            LLPartner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lst_Exp_Partners.getVisibility() == View.VISIBLE) {
                        lst_Exp_Partners.setVisibility(View.GONE);
                        LLPartner_img_indicator.setImageResource(R.drawable.opened_yellow_arrow);
                    } else {
                        lst_Exp_Partners.setVisibility(View.VISIBLE);
                        LLPartner_img_indicator.setImageResource(R.drawable.up_yellow_arrow);
                    }
                    // Toggling the partner list also collapses the group list.
                    int count = mlst_Exp.getChildCount();
                    for (int i = 0; i < count; i++) {
                        mlst_Exp.collapseGroup(i);
                    }
                }
            });
            mloading = (ProgressBar) mview_rightMenu.findViewById(R.id.loading);
            mrel_right = (RelativeLayout) mview_rightMenu.findViewById(R.id.rel_right);
            mimg_myOfficeMenu = (ImageView) mview_topmenu.findViewById(R.id.img_myOfficeMenu);
            mimg_searchMenu = (ImageView) mview_topmenu.findViewById(R.id.img_searchMenu);
            mimg_settingMenu = (ImageView) mview_topmenu.findViewById(R.id.img_settingMenu);

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
        }
    }

    private int getMenuHeight() {
        try {
            BitmapDrawable topBar = (BitmapDrawable) act.getResources().getDrawable(R.drawable.settings);
            return topBar.getBitmap().getHeight();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("TAG", "  getMenuHeight>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
        }
        // If this returns 0, the menu animations below move the frame by nothing, so the menu
        // never shows.
        return 0;
    }

    /**
     * 1 pushes down only the main frame and 2 also slides the top bar. These values match
     * ToggleMenuType, and any other value does nothing.
     */
    private void ToggleMenu(int toogleType, RelativeLayout rel_MainContainer) {
        switch (toogleType) {
            case 1:
                ToggleMainFrame(rel_MainContainer);
                break;
            case 2:
                ToggleBothMenuAndFrame(rel_MainContainer);
        }
    }

    /**
     * The main container moves down by menuHeight while the top bar moves between −menuHeight and
     * 0. The bar's animator is started from the main animator's start, so both 200 ms runs stay in
     * step.
     */
    private void ToggleBothMenuAndFrame(RelativeLayout rel_MainContainer) {
        try {
            ObjectAnimator mainAnimator, topBarAnimator;
            if (!isMenuOpen) {
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationY", 0, menuHeight);
                topBarAnimator = ObjectAnimator.ofFloat(mview_topBar, "translationY", -menuHeight, 0);
            } else {
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationY", menuHeight, 0);
                topBarAnimator = ObjectAnimator.ofFloat(mview_topBar, "translationY", 0, -menuHeight);
            }
            mainAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            topBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mainAnimator.setDuration(200);
            topBarAnimator.setDuration(200);
            final ObjectAnimator topBarAnimatorFinal = topBarAnimator;
            mainAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    topBarAnimatorFinal.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isMenuOpen) {
                        onMenuOpened();
                    } else {
                        onMenuClosed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mainAnimator.start();
            // The flip follows the same pattern as ToggleMainFrame, so the end callback reads the
            // state the menu is moving into.
            isMenuOpen = isMenuOpen ? false : true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("TAG", "  ToggleBothMenuAndFrame>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
        }
    }

    private void ToggleMainFrame(RelativeLayout rel_MainContainer) {
        try {
            ObjectAnimator mainAnimator;
            if (!isMenuOpen) {
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationY", 0, menuHeight);
            } else {
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationY", menuHeight, 0);
            }
            mainAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mainAnimator.setDuration(200);
            mainAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // When opening, the contact panel is hidden; onMenuClosed makes it visible
                    // again.
                    if (!isMenuOpen) {
                        mview_rightMenu.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isMenuOpen) {
                        onMenuOpened();
                    } else {
                        onMenuClosed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mainAnimator.start();
            // The flag flips right after start(). The end callback therefore reads the new state:
            // open means the menu has just opened.
            isMenuOpen = isMenuOpen ? false : true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "  ToogleMainFrame>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
        }
    }

    private void ToggleMainFrameLeft(RelativeLayout rel_MainContainer) {
        try {
            setContactListItemHeight();
            ObjectAnimator mainAnimator, listAnimator;
            if (!isContactListOpen) {
                // The main container slides left by the transition point while the right panel
                // fades in. Closing reverses both, from the same offset back to 0.
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationX", 0, -setContactTransitionPointToLeft());
                listAnimator = ObjectAnimator.ofFloat(mrel_right, "alpha", 0, 1);
            } else {
                mainAnimator = ObjectAnimator.ofFloat(mrel_mainContainer, "translationX", -setContactTransitionPointToLeft(), 0);
                listAnimator = ObjectAnimator.ofFloat(mrel_right, "alpha", 1, 0);
            }
            mainAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            listAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            mainAnimator.setDuration(200);
            listAnimator.setDuration(200);
            final ObjectAnimator alphaAnimator = listAnimator;
            mainAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The fade is started from the slide's start so that both run together over
                    // 200 ms.
                    alphaAnimator.start();
                    if (isContactListOpen) {
                        onContactListClosing();
                    } else {
                        onContactListOpening();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mainAnimator.start();
            // The start callback above reads the flag as it was before this toggle, so "open"
            // means the panel is closing. Anything that runs later, such as the next click, sees
            // the new state.
            isContactListOpen = isContactListOpen ? false : true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "  ToggleMainFrameLeft>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());

        }
    }

    /**
     * The action icon is set only when showActions is true, so actionImageID is ignored otherwise.
     * actionID is stored even when the icon is hidden.
     */
    private void SetTopBar(Boolean showMenu, Boolean showActions, int actionImageID, int actionID, String title, Boolean showTitle, Boolean showPopular, Boolean showContacts) {
        ContentActivity.actionToTake = actionID;
        mtxt_topBarTitle.setText(title);
        if (showMenu) {
            mimg_menu.setVisibility(View.VISIBLE);
        } else {
            mimg_menu.setVisibility(View.GONE);
        }
        if (showActions) {
            mimg_actions.setVisibility(View.VISIBLE);
            mimg_actions.setImageResource(actionImageID);
        } else {
            mimg_actions.setVisibility(View.GONE);
        }
        if (showTitle) {
            mtxt_topBarTitle.setVisibility(View.VISIBLE);
            mtxt_topBarTitle.setText(title);
        } else {
            mtxt_topBarTitle.setVisibility(View.GONE);
        }
        if (showPopular) {
            mimg_popular.setVisibility(View.VISIBLE);
        } else {
            mimg_popular.setVisibility(View.GONE);
        }
        if (showContacts) {
            mimg_contacts.setVisibility(View.VISIBLE);
        } else {
            mimg_contacts.setVisibility(View.GONE);
        }
    }

    //Call this method to update TopBar text from Fragment.
    public void UpdateTopBarTexts(String title) {
        mtxt_topBarTitle.setTypeface(tf);
        mtxt_topBarTitle.setText(title);
    }

    /**
     * The content frame is disabled and the overlay takes taps, which closes the menu. The menu
     * icons get their listener only while the menu is open.
     */
    public void onMenuOpened() {
        Log.d(TAG, "onMenuOpened");
        GlobalFunctions.DisableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.VISIBLE);
        mcontent_frameAbove.setEnabled(true);
        mimg_searchMenu.setOnClickListener(clickListener);
        mimg_myOfficeMenu.setOnClickListener(clickListener);
        mimg_settingMenu.setOnClickListener(clickListener);
    }

    /**
     * Uses the same overlay as the menu, so tapping the content closes the panel.
     */
    public void onContactListOpening() {
        Log.d(TAG, "onContactListOpened");
        GlobalFunctions.DisableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.VISIBLE);
        mcontent_frameAbove.setEnabled(true);
        // Load Following Data
        RequestParameters params = new RequestParameters();
        // A null user code is passed on as it is; unlike onStart, this path has no "-1" fallback.
        params.setParams("ProfileId", SessionManager.getUserCode(act));
        // Starts the two-step load (following, then followers). It runs every time the panel
        // opens, so the list is refetched and rebuilt on each opening.
        new LoadAllFollowingList_Task().execute(act.getString(R.string.LoadAllFollowingListURL) + params.getParams());
    }

    public void onMenuClosed() {
        Log.d(TAG, "onMenuClosed");
        GlobalFunctions.EnableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.GONE);
        mview_rightMenu.setVisibility(View.VISIBLE);
        // Listeners are removed while the menu is closed, so taps on the hidden menu icons do
        // nothing.
        mimg_searchMenu.setOnClickListener(null);
        mimg_myOfficeMenu.setOnClickListener(null);
        mimg_settingMenu.setOnClickListener(null);
    }

    /**
     * Collapses every expanded group and hides the partner list, so the panel opens collapsed next
     * time.
     */
    public void onContactListClosing() {
        Log.d(TAG, "onContactListClosing");
        GlobalFunctions.EnableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.GONE);
        int count = mlst_Exp.getChildCount();
        for (int i = 0; i < count; i++) {
            mlst_Exp.collapseGroup(i);
        }
        lst_Exp_Partners.setVisibility(View.GONE);
        LLPartner_img_indicator.setImageResource(R.drawable.opened_yellow_arrow);
    }

    @Override
    public void UpdateTopBar(Boolean showMenu, Boolean showActions, int actionImageID, int actionID, String title, Boolean showTitle, Boolean showPopular, Boolean showContacts) {
        SetTopBar(showMenu, showActions, actionImageID, actionID, title, showTitle, showPopular, showContacts);
    }

    @Override
    public void updateNavigationType(int navigationType) {
        setNavigationType(navigationType);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The bar is shown as determinate.
     */
    public void setLoadingForContactusToVisible() {
        mloading.setIndeterminate(false);
        mloading.setVisibility(View.VISIBLE);
    }

    public void setLoadingForContactusToGone() {
        mloading.setVisibility(View.GONE);
    }

    public void LoadDataForContactsList(FragmentActivity act,
                                        List<ContactListLookup> groupCollection,
                                        HashMap<ContactListLookup, ArrayList<GetFriendsData>> childCollection) {
        ContactsListAdapter contactsListAdapter = new ContactsListAdapter(act, groupCollection, childCollection);
        mlst_Exp.setAdapter(contactsListAdapter);
    }

    /**
     * Only closes the panel; when it is already closed, nothing happens.
     */
    @Override
    public void ToggleContactsMenu() {
        if (isContactListOpen) {
            ToggleMainFrameLeft(mrel_mainContainer);
        }
    }

    public void FireToogleContactsMenu() {
        ToggleContactsMenu();
    }

    @Override
    public void RefreshTimeLine(Boolean refresh) {
        refreshTimeLineAfterAddingPost = refresh;
    }

    /**
     * The values match the cases in ToggleMenu.
     */
    public enum ToggleMenuType {
        TOGGLE_PUSH_DOWN_MAIN_FRAME(1),
        TOGGLE_PUSH_DOWN_BOTH(2);
        private int toogleType;

        ToggleMenuType(int toogleType) {
            this.toogleType = toogleType;
        }

        public int getToggleMenuType() {
            return this.toogleType;
        }
    }

    /**
     * The values match the cases in setNavigationType.
     */
    public enum NavigationType {

        MyOffice(1),
        Search(2),
        Settings(3);

        int navigationType = 0;

        NavigationType(int type) {
            this.navigationType = type;
        }

        public int getNavigationType() {
            return this.navigationType;
        }
    }

    /**
     * Requests XML and parses it with the SimpleXml converter. It returns null on any error or
     * when cancelled, and onPostExecute then shows no toast but still stores an empty list and
     * builds the adapter.
     */
    private class LoadAllFollowersList_Task extends AsyncTask<String, Void, ResponseEntity<LoadAllFollowersList>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GlobalFunctions.DisableLayout(mrel_right);
            // A fresh list for each run, so an earlier list already placed in the map is kept.
            mGetFriendsDataList = new ArrayList<GetFriendsData>();
            setLoadingForContactusToVisible();
        }

        @Override
        protected ResponseEntity<LoadAllFollowersList> doInBackground(String... URL) {
            try {
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders reqHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                reqHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<String> requestEntity = new HttpEntity<String>(reqHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + URL[0]);
                ResponseEntity<LoadAllFollowersList> responseEntity = restTemplate.exchange(URL[0], HttpMethod.GET, requestEntity, LoadAllFollowersList.class);
                return responseEntity;
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ResponseEntity<LoadAllFollowersList> result) {
            super.onPostExecute(result);
            GlobalFunctions.EnableLayout(mrel_right);
            setLoadingForContactusToGone();
            // A null result comes from an exception or cancellation. An HTTP status other than 200
            // shows a toast, and the group is left empty.
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    LoadAllFollowersList resultGetFriends = new LoadAllFollowersList();
                    if (result.getBody() != null) {
                        resultGetFriends = result.getBody();
                        if (resultGetFriends.getmFollowerIphone() != null && resultGetFriends.getmFollowerIphone().size() > 0) {
                            for (int i = 0; i < resultGetFriends.getmFollowerIphone().size(); i++) {
                                GetFriendsData gf = new GetFriendsData();
                                gf.setId(resultGetFriends.getmFollowerIphone().get(i).getId());
                                gf.setMessageId(resultGetFriends.getmFollowerIphone().get(i).getMessageId());
                                gf.setName(resultGetFriends.getmFollowerIphone().get(i).getName());
                                gf.setProfileId(resultGetFriends.getmFollowerIphone().get(i).getProfileId());
                                gf.setProfilePhoto(resultGetFriends.getmFollowerIphone().get(i).getProfilePhoto());
                                mGetFriendsDataList.add(gf);
                            }
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }
            // The followers list always goes under index 1, the second header built in onCreate.
            // This task runs last in the chain, so the adapter is built here once both groups have
            // their lists.
            data.put(arrContactListLookup.get(1), mGetFriendsDataList);
            LoadDataForContactsList(act, arrContactListLookup, data);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            GlobalFunctions.EnableLayout(mrel_right);
            setLoadingForContactusToGone();
            cancel(true);
        }

    }

    /**
     * The first step of the contact load; its onPostExecute starts the followers task.
     */
    private class LoadAllFollowingList_Task extends AsyncTask<String, Void, ResponseEntity<LoadAllFollowingList>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GlobalFunctions.DisableLayout(mrel_right);
            mGetFriendsDataList = new ArrayList<GetFriendsData>();
            setLoadingForContactusToVisible();
        }

        @Override
        protected ResponseEntity<LoadAllFollowingList> doInBackground(String... URL) {
            try {
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders reqHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                reqHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<String> requestEntity = new HttpEntity<String>(reqHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + URL[0]);
                ResponseEntity<LoadAllFollowingList> responseEntity = restTemplate.exchange(URL[0], HttpMethod.GET, requestEntity, LoadAllFollowingList.class);
                return responseEntity;
            } catch (Exception e) {
                Crashlytics.logException(e);
                // Views can be changed only on the UI thread, so re-enabling is posted there from
                // the background thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        GlobalFunctions.EnableLayout(mrel_right);
                    }
                });
                Log.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ResponseEntity<LoadAllFollowingList> result) {
            super.onPostExecute(result);
            GlobalFunctions.DisableLayout(mrel_right);
            setLoadingForContactusToGone();
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    LoadAllFollowingList resultGetFriends = new LoadAllFollowingList();
                    if (result.getBody() != null) {
                        resultGetFriends = result.getBody();
                        if (resultGetFriends.getmFollowIphone() != null && resultGetFriends.getmFollowIphone().size() > 0) {
                            for (int i = 0; i < resultGetFriends.getmFollowIphone().size(); i++) {
                                GetFriendsData gf = new GetFriendsData();
                                gf.setId(resultGetFriends.getmFollowIphone().get(i).getId());
                                gf.setMessageId(resultGetFriends.getmFollowIphone().get(i).getMessageId());
                                gf.setName(resultGetFriends.getmFollowIphone().get(i).getName());
                                gf.setProfileId(resultGetFriends.getmFollowIphone().get(i).getProfileId());
                                gf.setProfilePhoto(resultGetFriends.getmFollowIphone().get(i).getProfilePhoto());
                                mGetFriendsDataList.add(gf);
                            }
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }
            // The following list goes under index 0, the first header built in onCreate. The
            // followers task's onPreExecute assigns a fresh list to mGetFriendsDataList, so the
            // list stored here is not touched by the followers load.
            data.put(arrContactListLookup.get(0), mGetFriendsDataList);
            RequestParameters params = new RequestParameters();
            params.setParams("ProfileId", SessionManager.getUserCode(act));
            // The followers load starts only after the following load has finished, so the two
            // tasks never fill mGetFriendsDataList at the same time. It runs even when the
            // following request failed, and the contact list is then shown with an empty following
            // group.
            new LoadAllFollowersList_Task().execute(act.getString(R.string.LoadAllFollowersListURL) + params.getParams());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            GlobalFunctions.EnableLayout(mrel_right);
            setLoadingForContactusToGone();
            cancel(true);
        }

    }

}
