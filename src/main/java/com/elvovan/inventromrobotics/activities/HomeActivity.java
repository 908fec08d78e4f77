/*
 * Shows the home screen: it fetches the user's course listing through UserSession, turns the JSON
 * into TopicGroup headers holding Topic rows for a RecyclerView, configures a server-driven top
 * bar and the story view's segmentation tags, and runs Play in-app updates. onCreate binds the
 * views and builds the dialogs, then starts the update check and loadVideoList. loadVideoList
 * hands the response to handleVideoListResponse, which may auto-login and come back through
 * handleLoginResponse, or send the user to login, onboarding or verification. setupAppUpdate picks
 * an immediate or flexible update, and installStateListener reports download progress. The modules
 * list is shared with the adapter, and updateMandatory links the update dialogs and results.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentavio.peltedor.PeltedorInit;
import com.fentavio.peltedor.PeltedorSegmentation;
import com.fentavio.peltedor.PeltedorView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.elvovan.inventromrobotics.R;
import com.elvovan.inventromrobotics.components.TopBar;

import app.ui.cards.ModuleAdapter;
import app.tracking.RequestException;
import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.tracking.DialogFactory;
import app.tracking.NavigationDrawerActivity;
import app.api.ThrowingFunction;
import app.config.ApiStatus;
import app.model.Topic;
import app.model.TopicGroup;
import app.model.UserSession;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class HomeActivity extends AppCompatActivity {

    /**
     * Session used for fetching, auto-login and storing user details; redirectToLogin logs out
     * through a separate new instance, not this field.
     */
    public UserSession userSession = new UserSession();
    /**
     * The adapter is built over this same list object in onCreate, so the list is refilled in
     * place and then notifyDataSetChanged is called; assigning a new list here would leave the
     * adapter showing the old one.
     */
    public List<TopicGroup> modules = new ArrayList<>();
    /**
     * Every parsed topic is appended here on each load, in addition to being stored inside its
     * TopicGroup.
     */
    public List<Topic> topics = new ArrayList<>();
    public ModuleAdapter moduleAdapter;
    public RecyclerView moduleList;
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    /**
     * Replaced with a new instance on every setUpToolbar call, and unreadListener always uses
     * whichever instance is current.
     */
    public NavigationDrawerActivity toolbarHelper;
    /**
     * Built in onCreate before any load starts, because both the load callbacks and the refresh
     * listener dismiss or retitle it; onActivityResult replaces it after onboarding.
     */
    public ProgressDialog loadingDialog;
    public PeltedorView peltedorView;
    public TopBar topBar;
    public AnalyticsTracker eventLogger;

    /**
     * Request codes let onActivityResult tell an onboarding result (12) from a Play update flow
     * result (11), so the two values must differ.
     */
    public int onboardingRequestCode = 12;
    public int updateRequestCode = 11;
    public AppUpdateManager appUpdateManager;
    public Task<AppUpdateInfo> updateInfoTask;
    /**
     * An update whose Play priority is at or above this value (for example priority 4 or 5) is
     * started as an immediate update when Play allows that type.
     */
    public int highPriorityThreshold = 4;
    /**
     * Number of days a client version may be stale before an immediate update is forced; for
     * example 3 or more days qualifies while 2 does not.
     */
    public int staleVersionThreshold = 3;
    /**
     * Set in setupAppUpdate's success callback. It decides whether a cancelled update flow, a
     * cancelled failure dialog, or a cancelled restart dialog prompts the user again.
     */
    public boolean updateMandatory = false;
    public ProgressDialog updateDialog;

    /**
     * Registered with Intercom in setUpToolbar and removed in onDestroy, so the drawer badge
     * follows the unread conversation count.
     */
    public UnreadConversationCountListener unreadListener = new UnreadConversationCountListener() {
        @Override
        public void onCountUpdate(int unreadCount) {
            toolbarHelper.updateUnreadCount(unreadCount);
        }
    };

    /**
     * Parses the listing response bundle and either recovers from an error state or fills the
     * list, top bar, story tags and user details, then closes the loading and refresh indicators.
     * Status -1 leads to a retry dialog. A failed non-auth status leads to login. The unauthorized
     * code triggers auto-login, which ends in another loadVideoList.
     */
    public final void handleVideoListResponse(Bundle bundle) throws JSONException, RequestException {
        // Get stuff out of bundle.
        boolean status = bundle.getBoolean("status", false);
        String message = bundle.getString("message", "Something went wrong. Please try again later.");
        int status_code = bundle.getInt("status_code");

        // Handle internal errors (status code -1)
        if (!status && status_code == -1) {
            // The retry dialog recreates the activity, so loading restarts through onCreate rather
            // than by calling loadVideoList here.
            showRetryDialog(message);
            return;
        }

        // If still not logged in then we redirect to login screen.
        if (!status && status_code != ApiStatus.unauthorizedCode) {
            Toasty.error(this, message, Toast.LENGTH_LONG).show();
            redirectToLogin();
            return;
        } else {
            // Status is true, or we have been successfully logged in and hence can try again.
            if (status_code == ApiStatus.unauthorizedCode) {
                // Try to auto log in the user.
                Log.d("HomeActivity", "User token expired");
                // Auto-login runs asynchronously, and its result goes to handleLoginResponse. On
                // success that method calls loadVideoList, which re-enters this method with a
                // fresh response, so the current call returns without touching the UI.
                userSession.loginAutomatically(new ThrowingFunction<Object, Bundle>() {
                    @Override
                    public Object apply(Bundle responseBundle) {
                        boolean logged_in_status = responseBundle.getBoolean("status", false);
                        String message = responseBundle.getString("message", "Unknown error occurred!");

                        handleLoginResponse(logged_in_status, message);
                        return null;
                    }
                }, "HomeActivity", this);
                return;
            }

            if (status_code >= 400 && !status) {
                Log.e("HomeActivity", "handle_listing_videos: Error status from server.");
                Toasty.error(this, message, Toast.LENGTH_LONG).show();
                redirectToLogin();
                return;
            }
        }

        // A missing data string falls back to "{}", in which case the getJSONObject("data") calls
        // below throw JSONException, and loadVideoList reports that as a bad server response.
        String data = bundle.getString("data", "{}");
        JSONObject jsonData = Utils.parseJson(data);

        // We now have the json data in the bundle.
        JSONArray allModules = jsonData.getJSONObject("data").getJSONArray("modules");
        JSONArray topics_completed = jsonData.getJSONObject("data").getJSONArray("topics_completed");
        List<Integer> completedTopicIds = new ArrayList<>();
        for (int i = 0; i < topics_completed.length(); i++) {
            completedTopicIds.add(topics_completed.getInt(i));
        }
        boolean parent_details_filled = jsonData.getJSONObject("data").getBoolean("parent_details");
        boolean referral_shared_on = jsonData.getJSONObject("data").getBoolean("referral_shared_on");
        int referral_count = jsonData.getJSONObject("data").getInt("referral_count");
        String referral_code = jsonData.getJSONObject("data").getString("referral_code");
        String referred_by = jsonData.getJSONObject("data").getString("referred_by");
        String studying_in_grade = jsonData.getJSONObject("data").getString("studying_in_grade");
        JSONArray peltedorTags = jsonData.getJSONObject("data").getJSONArray("peltedor_tags");
        JSONObject topBarData = jsonData.getJSONObject("data").getJSONObject("topbar");

        // Set up top bar
        // Note: If setup fails then topbar not shown
        try {
            // Any failure while setting up the bar, such as a missing key, an unparseable expiry
            // date or a bad colour string, is caught here and only hides the bar, so the listing
            // still loads.
            this.setUpTopBar(topBarData);

        } catch (Exception e) {
            Log.e("HomeActivity", "handle_listing_videos: Unable to set up topBar. Not showing it.", e);
            this.topBar.hideRoot();
        }

        // Set segmentation tags
        Set<String> peltedorTagsSet = new HashSet<>();
        for (int i = 0; i < peltedorTags.length(); i++) {
            String tag = peltedorTags.getString(i);
            peltedorTagsSet.add(tag);
        }

        // When the server sends no tags, one empty-string tag is added so that the segmentation
        // set passed to the story view always has at least one entry.
        if (peltedorTagsSet.size() < 1){
            peltedorTagsSet.add("");
        }
        peltedorView.setPeltedorInit(new PeltedorInit(
                "YOUR_PELTEDOR_INSTANCE_TOKEN",
                new PeltedorSegmentation(peltedorTagsSet)
        ));

        // Add user info
        userSession.setParentDetailsFilled(parent_details_filled);
        userSession.setReferredTheApp(referral_shared_on);
        userSession.setReferralCount(referral_count);
        userSession.setReferralCode(referral_code);
        userSession.setReferredBy(referred_by);

        // org.json returns a JSON null as the text "null" from getString, so both the empty string
        // and "null" count as the grade not being set on the server.
        if ( ( studying_in_grade.equals("") || studying_in_grade.equals("null") || studying_in_grade == null)) {
            // If the server has no grade and none is saved locally, onboarding is started; its
            // result arrives in onActivityResult, which reloads the list. If a grade is saved
            // locally, it is sent up instead.
            if (userSession.getCurrentStudyingInClass().equals("") || userSession.getCurrentStudyingInClass() == null) {
                // Send user to onboarding.
                startActivityForResult(
                        new Intent(HomeActivity.this, UserOnboardingActivity.class), onboardingRequestCode
                );
            }else {
                // Current studying class has already been saved by the user
                userSession.updateCurrentStudyingInGrade(userSession.getCurrentStudyingInClass());
            }
        }

        // We clear intially loaded data
        modules.clear();

        // Each module becomes one TopicGroup header, and each of its topics becomes a Topic added
        // both to that group and to the flat topics list; for example, 2 modules with 3 and 4
        // topics give 2 groups and 7 new topic entries.
        for (int i = 0; i < allModules.length(); i++) {
            JSONObject module = allModules.getJSONObject(i);
            String moduleName = module.getString("title");
            int moduleId = module.getInt("id");
            JSONArray topics = module.getJSONArray("topics");

            // This is used for displaying the modules as headers
            TopicGroup moduleIndicator = new TopicGroup();
            moduleIndicator.setIndex(moduleId);
            moduleIndicator.setTitle(moduleName);
            // Headers start with visibility false; how that flag is shown is left to the adapter.
            moduleIndicator.setVisible(false);
            for (int j = 0; j < topics.length(); j++) {
                JSONObject topic = topics.getJSONObject(j);
                int lecture_id = topic.getInt("id");
                String lecture_link = topic.getString("link");
                String lecture_name = topic.getString("title");
                int lecture_type = topic.getInt("type");
                boolean completed = topic.getBoolean("completed");
                boolean locked = topic.getBoolean("locked");
                String locked_reason = topic.getString("locked_reason");
                Topic item = new Topic();
                // The module id is stored in each topic via setCount, the link via setTitle, the
                // type via setPosition and the lock reason via setDescription, so readers of Topic
                // must use those same setters' getters.
                item.setCount(moduleId);
                item.setId(lecture_id);
                item.setTitle(lecture_link);
                item.setName(lecture_name);
                item.setPosition(lecture_type);
                item.setCompleted(completed);
                item.setLocked(locked);
                item.setDescription(locked_reason);
                this.topics.add(item);

                // Add topic to the module
                moduleIndicator.addItem(item);
            }
            // End of the module
            // Add module
            modules.add(moduleIndicator);
        }

        // The adapter holds the same modules list, so one data-set change after the full rebuild
        // redraws every header and topic.
        moduleAdapter.notifyDataSetChanged();
        loadingDialog.dismiss();

        // Clears the pull-to-refresh spinner only when this load came from a swipe.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Receives the auto-login result. A failure marks the session logged out and redirects. An
     * unverified user is sent to VerifyUser and this screen is finished. Only a verified,
     * logged-in user gets the listing reloaded.
     */
    public void handleLoginResponse(boolean status, String message) {
        Log.d("HomeActivity", "Handling login response");
        if (!status) {
            userSession.setLoggedIn(false);
            Log.e("HomeActivity", "Unable to log in user.");
            Log.e("HomeActivity", message);
            Toasty.error(this, message, Toast.LENGTH_LONG, true).show();

            // We send user to login screen.
            redirectToLogin();
            return;
        }

        // Login was successful. Complete setup of the activity.
        if (!userSession.isVerifiedUser()) {
            Toasty.warning(this, "Please verify your account to proceed.", Toast.LENGTH_SHORT, true).show();
            // User not verified, so we do not proceed. Also, we make them get verified before proceeding.
            Intent verifyUser = new Intent(HomeActivity.this, VerifyUser.class);
            // The loading dialog is dismissed before this activity finishes so it does not stay
            // attached to a closing window.
            loadingDialog.dismiss();
            startActivity(verifyUser);
            finish();
            return;
        }

        // Since we are now logged in, we can proceed to handle the user data display
        loadVideoList();
    }

    /**
     * Asks the session for the listing and routes the bundle to handleVideoListResponse.
     */
    public final void loadVideoList() {
        Log.d("HomeActivity", "Handling showing video list");
        userSession.fetchVideoList(new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle bundle) {
                try {
                    handleVideoListResponse(bundle);
                } catch (JSONException e) {
                    Log.e("HomeActivity", "Got exception when showing video list", e);
                    e.printStackTrace();
                    Toasty.error(HomeActivity.this, "Incorrect server response. Please try again later.", Toast.LENGTH_LONG).show();
                    // On malformed JSON the loading dialog is left open and turned into an error
                    // message, so the list stays as it was.
                    loadingDialog.setTitle("Error!");
                    loadingDialog.setMessage("Incorrect server response received. Please try again later.");
                    loadingDialog.setIcon(R.drawable.ic_error);
                } catch (RequestException e) {
                    // Only the no-internet case gets a retry dialog. Other request errors are
                    // swallowed here.
                    if (e.getMessage().equals("INTERNET_NOT_AVAILABLE")) {
                        showRetryDialog("Internet not available. Please check your internet connection!");
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from onboarding, whatever the result code, rebuilds the loading dialog and
        // fetches the listing again so the newly chosen grade is reflected.
        if (requestCode == onboardingRequestCode) {
            // User has gone through the onboarding.
            // Send them to course list
            eventLogger.trackEvent("DISPLAYING_TOPICS", new Bundle());
            // We start the loading dialog before listing videos.
            this.loadingDialog = new DialogFactory().createProgressDialog(
                    this, "Please wait...", "Listing videos"
            );
            this.loadingDialog.show();
            loadVideoList();
        }
        else if (requestCode == updateRequestCode) {
            // we handle the event of user having gone to play-store for updating the app
            if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the update
                if (updateMandatory) {
                    setupAppUpdate();
                }
            }
            else if (resultCode != Activity.RESULT_OK) {
                Toasty.error(HomeActivity.this, "Unable to update the app. Please update via the PlayStore.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted and super.onBackPressed is not called, so leaving this screen always
        // goes through the confirmation dialog.
        android.app.AlertDialog.Builder builder = new DialogFactory().createAlertDialog(
                this, "Warning!", "Are you sure you want to exit?"
        );
        builder.setPositiveButton("Exit app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close the app after 1 second delay.
                Toasty.normal(HomeActivity.this, "Exiting!", Toast.LENGTH_SHORT).show();
                // finish runs one second (1000 ms) later on the main thread, giving the toast time
                // to appear.
                new Handler().postDelayed(
                        () -> finish(),
                        1000
                );
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Not cancelable, so the user must pick Exit or No; No simply closes the dialog.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and the adapter, dialogs and refresh listener created before
        // loadVideoList runs, because its callback uses moduleAdapter, loadingDialog and
        // swipeRefresh.
        setContentView(R.layout.activity_home);

        eventLogger = new AnalyticsTracker(this);
        eventLogger.trackEvent("DISPLAYING_TOPICS", new Bundle());

        // All template bindings
        topBar = findViewById(R.id.customTopBar);
        toolbar = findViewById(R.id.toolbar_hamburger);

        // Setup drawer related stuff.
        setUpToolbar(toolbar);

        peltedorView = findViewById(R.id.peltedor_view);


        // UI bindings
        moduleList = findViewById(R.id.video_list_view);
        moduleAdapter = new ModuleAdapter(modules, HomeActivity.this);

        // Setup lecture recycler list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        moduleList.setLayoutManager(layoutManager);
        moduleList.setItemAnimator(new DefaultItemAnimator());
        moduleList.setAdapter(moduleAdapter);

        // We start the loading dialog before listing videos.
        this.loadingDialog = new DialogFactory().createProgressDialog(
                HomeActivity.this, "Please wait...", "Listing videos"
        );


        // Setup pull-down refresh for moduleList
        swipeRefresh = findViewById(R.id.swipeRefreshVideoList);
        // A pull-down shows the loading dialog, reloads the listing through the same path as the
        // first load, and refreshes the story view; handleVideoListResponse later stops the
        // spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HomeActivity.this.eventLogger.trackEvent("REFRESHING_TOPICS", new Bundle());
                loadingDialog.setMessage("Refreshing videos");
                loadingDialog.show();
                loadVideoList();
                // reload the peltedorView
                peltedorView.refresh();
            }
        });

        // Set up app update popup and environment
        updateDialog = new DialogFactory().createProgressDialog(HomeActivity.this, "Updating", "Update will be downloaded in the background.");
        // setupAppUpdate also assigns appUpdateManager, which onResume uses without a null check.
        if (!this.isFinishing()) {
            loadingDialog.show();
            setupAppUpdate();
            loadVideoList();
            peltedorView.start();
        }

        Uri uri = this.getIntent().getData();
        // A launch link whose host is "peltedor" is handed to the story view. onNewIntent does the
        // same for links that arrive while this screen is open.
        if (uri != null && Objects.equals(uri.getHost(), "peltedor")) {
            peltedorView.openDeepLink(uri);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without data is ignored; otherwise the same host check as in onCreate applies.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        if(Objects.equals(uri.getHost(), "peltedor")){
            peltedorView.openDeepLink(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if an update is in progress or already downloaded.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // This means update is in progress.
                setupAppUpdate();
            }
            else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateInstalledDialog(appUpdateInfo.installStatus());
            }
        });

        // The toolbar and drawer are rebuilt on every resume as well as in onCreate; the
        // unread-count listener is replaced, not added twice.
        setUpToolbar(toolbar);
        // The top bar may be null if the layout lacks it, hence the check.
        if (topBar != null) topBar.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that setUpToolbar registered and the install listener that
        // setupAppUpdate registered, so neither calls back into a destroyed activity.
        Intercom.client().removeUnreadConversationCountListener(unreadListener);
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * Logs the user out and redirects to the login screen.
     */
    public final void redirectToLogin() {
        // Save logged out information.
        UserSession userSession = new UserSession();
        // Logout is done through a fresh session object. The activity is then finished so that
        // Back from the login screen cannot return here.
        userSession.logout();

        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        finish();
    }


    /**
     * Styles the toolbar, makes it the action bar, and builds a new navigation drawer around it. A
     * null toolbar is logged and skipped.
     */
    public final void setUpToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            Log.e("HomeActivity", "setUpToolbar: Cannot set up empty toolbar.");
            return;
        }
        Drawable background = getResources().getDrawable(R.color.appgreen);
        toolbar.setBackground(background);
        toolbar.setTitle("Elvovan Robotics Workshop");
        setSupportActionBar(toolbar);
        this.toolbarHelper = new NavigationDrawerActivity(this);
        toolbarHelper.setupDrawer(toolbar);

        // Removing before adding keeps repeated calls from onCreate and every onResume from
        // leaving more than one registration of the same listener.
        Intercom.client().removeUnreadConversationCountListener(unreadListener);
        Intercom.client().addUnreadConversationCountListener(unreadListener);
    }

    /**
     * Applies the server's top-bar settings. Every key is read up front, so a missing key throws
     * JSONException before the bar is changed. A null object leaves the bar exactly as it was.
     */
    public final void setUpTopBar(JSONObject topbarDetails) throws JSONException, ParseException {
        if (topbarDetails == null) {
            Log.d("HomeActivity", "setUpTopBar: null data given.");
            return ;
        }

        boolean show = topbarDetails.getBoolean("show");
        boolean showTimer = topbarDetails.getBoolean("show_timer");
        boolean closable = topbarDetails.getBoolean("closable");
        String message = topbarDetails.getString("message");
        String expires_at = topbarDetails.getString("expires_at");
        String expires_at_format = topbarDetails.getString("expires_at_format");
        String redirect_url = topbarDetails.getString("redirect_url");
        JSONObject colours = topbarDetails.getJSONObject("colour");
        String backgroundColour = colours.getString("background");
        String messageTextColour = colours.getString("message_text");
        String timerTextColour = colours.getString("timer_text");
        String iconColour = colours.getString("icon");


        // Reset first so that a refresh does not keep the previous message, expiry, link or
        // colours.
        topBar.reset();

        if (!show) {
            topBar.hideRoot();
            return;
        }

        if (message.equals("")) {
            Log.e("HomeActivity", "setUpTopBar: Message cannot be null or empty string. Not showing topbar");
            topBar.reset();
            topBar.hideRoot();
            return;
        }

        topBar.setMessage(message);
        // A timer is shown only when requested and an expiry is given. The expiry is read as UTC
        // in the server's format; for example, format "yyyy-MM-dd HH:mm:ss" with "2030-01-01
        // 12:00:00" gives noon UTC. A mismatch throws ParseException to the caller.
        if (showTimer && !expires_at.equals("")) {
            // Parse the date to get Date object.
            SimpleDateFormat sdf = new SimpleDateFormat(expires_at_format, Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(expires_at);

            topBar.setExpiry(d);
        }

        if (closable) {
            topBar.showCloseButton();
        }
        else {
            topBar.hideCloseButton();
        }

        // Empty strings mean "keep the default" for the link and for each colour. A non-empty
        // colour must be a form Color.parseColor accepts, such as "#FF0000", or it throws.
        if (!redirect_url.equals("")) {
            topBar.setRedirectUrl(redirect_url);
        }

        // Now for the colours
        if (!backgroundColour.equals("")) {
            topBar.setBackgroundColor(Color.parseColor(backgroundColour));
        }
        if (!messageTextColour.equals("")) {
            topBar.setMessageTextColor(Color.parseColor(messageTextColour));
        }
        if (!timerTextColour.equals("")) {
            topBar.setTimerTextColor(Color.parseColor(timerTextColour));
        }
        if (!iconColour.equals("")) {
            topBar.setIconColor(Color.parseColor(iconColour));
        }

        topBar.show();
    }

    /**
     * This creates a new manager and registers the install listener each time it is called,
     * including on resume and after a cancelled mandatory update; the old manager's listener is
     * unregistered first.
     */
    public final void setupAppUpdate() {
       // Unregistering from the previous manager first keeps state updates from arriving through
       // several managers after repeated calls.
       if (appUpdateManager != null) {
           appUpdateManager.unregisterListener(installStateListener);
       }
       appUpdateManager = AppUpdateManagerFactory.create(HomeActivity.this);
       updateInfoTask = appUpdateManager.getAppUpdateInfo();
       appUpdateManager.registerListener(installStateListener);

       // A download already finished gets the restart dialog. With no update available nothing
       // happens. Otherwise, when an immediate update is allowed, priority is checked first and
       // staleness second; a flexible update is the fallback when allowed.
       updateInfoTask.addOnSuccessListener(appUpdateInfo -> {
           if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
               // App update is already downloaded. We can proceed and finish the update.
               showUpdateInstalledDialog(appUpdateInfo.installStatus());
               return;
           }
           else if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
               // This means there isn't any update for us to go to.
               return;
           }

           // If we are here then this means there is an update available.
           Log.d("HomeActivity", "setupAppUpdate: Update available");
           Log.d("HomeActivity", "setupAppUpdate: Update priority: "+appUpdateInfo.updatePriority());

           if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
               // If user has stall version or if priority set by us is more than the threshold
               // for forcing immediate update, then we set this flag.

               Integer stalenessDays = appUpdateInfo.clientVersionStalenessDays();
               // Example: priority 4 starts an immediate update whatever the staleness. Priority 2
               // with 5 stale days also goes immediate via the next check. Priority 2 with 1 day
               // falls through to the flexible update.
               if (appUpdateInfo.updatePriority() >= highPriorityThreshold) {
                   // This means this is a high priority update.
                   // We should update immediately.
                   Log.d("HomeActivity", "setupAppUpdate: High priority update given");
                   updateMandatory = true;
                   startImmediateUpdate(appUpdateManager, appUpdateInfo);
                   return;
               }

               // Play reports no staleness value when it is unknown, hence the null check before
               // comparing.
               if (stalenessDays != null && stalenessDays >= staleVersionThreshold) {
                   // This means immediate update is permitted and we can just update now.
                   Log.d("HomeActivity", "setupAppUpdate: App version is stale. Update required");
                   updateMandatory = true;
                   startImmediateUpdate(appUpdateManager, appUpdateInfo);
                   return;
               }
           }

           if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
               // This is a normal update which can download at the background.
               Log.d("HomeActivity", "setupAppUpdate: Starting optional update");
               updateMandatory = false;
               startOptionalUpdate(appUpdateManager, appUpdateInfo);
           }
       });

       updateInfoTask.addOnFailureListener(exception -> {
           // We can indicate failure here
           Log.e("HomeActivity", "setupAppUpdate: Failure to trigger update", exception);
       });
    }

    /**
     * Starts the background-download flow. Its result returns to onActivityResult under
     * updateRequestCode; a failure to launch shows the failure dialog.
     */
    public final void startOptionalUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, HomeActivity.this, updateRequestCode);
        } catch (IntentSender.SendIntentException e) {
            Log.e("HomeActivity", "onCreate: Exception while triggering update", e);
            e.printStackTrace();
            showUpdateFailedDialog();
        }
    }

    /**
     * Same as the optional flow but blocking. The result also comes back under updateRequestCode,
     * where a cancel re-triggers setupAppUpdate while updateMandatory holds.
     */
    public final void startImmediateUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, HomeActivity.this, updateRequestCode);
        } catch (IntentSender.SendIntentException e) {
            Log.e("HomeActivity", "onCreate: Exception while triggering update", e);
            e.printStackTrace();
            showUpdateFailedDialog();
        }
    }

    /**
     * Offers the store page from R.string.app_store_url. Cancel re-opens this same dialog while
     * updateMandatory is true, so a mandatory update cannot be dismissed here.
     */
    public final void showUpdateFailedDialog() {
        android.app.AlertDialog.Builder builder = new DialogFactory().createAlertDialog(HomeActivity.this, "Update failed to install!", "");
        builder.setPositiveButton("Update via Playstore", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getResources().getString(R.string.app_store_url)));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // We remind user by updating again
                if (updateMandatory) {
                    // User should still have the update.
                    showUpdateFailedDialog();
                }
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Asks the user to restart into the downloaded update. completeUpdate restarts the app to
     * install it. The dialog is skipped while the activity is finishing.
     */
    public final void showUpdateInstalledDialog(int installStatus) {
        android.app.AlertDialog.Builder builder = new DialogFactory().createAlertDialog(HomeActivity.this, "Update Installed!", "");
        builder.setPositiveButton("Restart now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // we just restart
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            }
        });
        // Setting the builder as non-cancelable means Back and outside touches do not trigger this
        // listener. When the dialog is cancelled, a mandatory update shows the dialog again, and
        // an optional one installs straight away if its status was DOWNLOADED.
        builder.setOnCancelListener(dialog -> {
            // Again, remind if update is essential
            if (updateMandatory) {
                // Show the install update dialog again.
                showUpdateInstalledDialog(installStatus);
            }
            else {
                if (installStatus == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate();
                }
            }
        });
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.create();
            builder.show();
        }
    }

    /**
     * Retry recreates the activity, which reruns onCreate: a fresh loading dialog, update check
     * and listing request. Being non-cancelable, the dialog can only be left through Retry.
     */
    public final void showRetryDialog(String message) {
        android.app.AlertDialog.Builder builder = new DialogFactory().createAlertDialog(HomeActivity.this, "Error!", message);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This retries loading the video list
                HomeActivity.this.recreate();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Registered on the current appUpdateManager by setupAppUpdate. It shows download progress,
     * asks for a restart once downloaded, shows an installing message, and unregisters itself
     * after installation.
     */
    public InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                // We allow movement but we show update dialog which provides status.
                long totalBytes = installState.totalBytesToDownload();
                long bytesDownloaded = installState.bytesDownloaded();
                // Example: 25,000,000 of 100,000,000 bytes gives 25.0, shown as "Downloaded
                // 25.00%" with progress 25. If the total is still 0, the float division gives NaN
                // or infinity instead of throwing.
                float downloadedPercent = (((float) bytesDownloaded)/totalBytes) * 100;

                // The progress dialog is shown once, on the first progress event while it is
                // hidden, and only if the activity is not closing; later events just update its
                // text and bar.
                if (!HomeActivity.this.isFinishing() && !updateDialog.isShowing()) {
                    if (updateDialog != null) {
                        updateDialog.show();
                    }
                }

                if (updateDialog != null) {
                    String message = "Downloaded "+String.format(Locale.ENGLISH, "%.2f", downloadedPercent)+"%";
                    updateDialog.setMessage(message);
                    updateDialog.setProgress((int) downloadedPercent);
                }
            }
            else if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                // Update downloaded; ask the user to restart
                showUpdateInstalledDialog(installState.installStatus());
            }
            else if (installState.installStatus() == InstallStatus.INSTALLING) {
                // The same progress dialog is reused to report the install phase, when it exists.
                if (updateDialog != null) {
                    updateDialog.setMessage("Installing update...");
                }
            }
            else if (installState.installStatus() == InstallStatus.INSTALLED) {
                // Unregister listener
                if (appUpdateManager != null) {
                    // After installation no further state updates are needed, so the listener
                    // removes itself from the current manager.
                    appUpdateManager.unregisterListener(installStateListener);
                }
            }
        }
    };

}
