/*
 * Shows one learning topic, either as server-supplied HTML or as a web page loaded from a link,
 * and lets the user mark it completed. onCreate first requires a logged-in session. It then reads
 * the topic id from a deep-link Uri or from intent extras, picks a layout by topic type, and
 * either fetches the topic (type 1) or loads the link. Fetch and completion replies arrive as
 * Bundles through UserSession callbacks. An unauthorized status code triggers an automatic login,
 * and handleLoginResponse then repeats the original request. The progressDialog field is shared by
 * these paths and must exist before any reply handler dismisses it.
 */
package com.elvovan.inventromrobotics.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.elvovan.inventromrobotics.R;

import androidx.appcompat.app.AppCompatActivity;

import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.tracking.DialogFactory;
import app.config.ApiStatus;
import app.api.ThrowingFunction;
import app.model.UserSession;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebView extends AppCompatActivity {
    /**
     * Log tag, also passed to loginAutomatically along with this activity.
     */
    public String TAG = "CustomWebView";
    /**
     * Session client used for the login check, topic fetch, completion request and automatic
     * re-login; logoutToLogin builds its own separate UserSession instead.
     */
    public UserSession apiClient = new UserSession();
    public WebView webView;
    /**
     * Set by loadFromBundle or loadFromIntent and reused when a request is repeated after
     * re-login; onCreate stops unless it is non-empty.
     */
    public String topicId;
    public TextView titleView;
    public Toolbar toolbar;

    public AnalyticsTracker analytics;
    /**
     * Created in onCreate for type 1 topics and in the mark-completed confirmation, then dismissed
     * by the result handlers; the JSON error paths retitle it as an error instead of dismissing
     * it, so it stays on screen.
     */
    public ProgressDialog progressDialog;

    public String topicTitle;
    public String topicLink;
    /**
     * Selects behavior: 1 fetches HTML from the server, 7 uses a separate layout with no WebView,
     * and any other value loads topicLink; deep links always give 1, and extras default to 2.
     */
    public int topicType;
    /**
     * These two names are passed to handleLoginResponse after re-login to choose which request to
     * repeat; only displayEventName is matched (case-insensitively), so any other name repeats the
     * completion request.
     */
    public String displayEventName = "TOPIC_DISPLAY";
    public String completedEventName = "TOPIC_COMPLETED";
    public Button markCompletedButton;

    /**
     * Asks for confirmation; only Yes shows the progress dialog and sends the completion request,
     * while No just closes the dialog.
     */
    public View.OnClickListener markCompletedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogFactory factory = new DialogFactory();
            AlertDialog.Builder builder = factory.createAlertDialog(CustomWebView.this, "Are you sure?", "Do you want to mark this topic as completed?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog = new DialogFactory().createProgressDialog(CustomWebView.this, "Please wait...", "Marking topic as complete.");
                    progressDialog.show();
                    markTopicCompleted();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    };

    /**
     * Sends the completion request with the constant 1 as its first argument; the reply Bundle
     * goes to handleMarkCompletedResult.
     */
    public final void markTopicCompleted() {
        Log.d(TAG, "Attempting to mark topic " + topicId + " as completed");
        apiClient.markTopicComplete(String.valueOf(1), topicId, new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle bundle) throws Exception {
                try {
                    handleMarkCompletedResult(bundle);
                } catch (JSONException exception) {
                    Log.e(TAG, "Got exception when fetching topic info", exception);
                    exception.printStackTrace();
                    Toasty.error(CustomWebView.this, "Incorrect server response. Please try again later.", Toast.LENGTH_LONG).show();
                    progressDialog.setTitle("Error!");
                    progressDialog.setMessage("Incorrect server response received. Please try again later.");
                    progressDialog.setIcon(R.drawable.ic_error);
                }
                return null;
            }
        });
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmGoHome();
        }
    };

    /**
     * Shared by the toolbar back arrow and the system back button; Yes starts HomeActivity and
     * finishes this activity, No leaves everything as is.
     */
    public final void confirmGoHome() {
        Log.d(TAG, "Confirming go to home request");
        DialogFactory factory = new DialogFactory();
        AlertDialog.Builder builder = factory.createAlertDialog(this, "Warning!", "Are you sure you want to go back?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent homePageIntent = new Intent(CustomWebView.this, HomeActivity.class);
                startActivity(homePageIntent);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.create();
        builder.show();
    }

    /**
     * Back never leaves directly, because the super call is not made; it always goes through the
     * confirmation dialog instead.
     */
    @Override
    public void onBackPressed() {
        try {
            confirmGoHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests topic content by id; the reply Bundle goes to handleFetchResult, and JSON errors
     * are handled the same way as in markTopicCompleted.
     */
    public void fetchTopic(String topicId) {
        Log.d(TAG,"Trying to fetch data for :" + topicId);
        apiClient.fetchTopic(topicId, new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle bundle) {
                try {
                    handleFetchResult(bundle);
                } catch (JSONException exception) {
                    Log.e(TAG, "Got exception when fetching topic info", exception);
                    exception.printStackTrace();
                    Toasty.error(CustomWebView.this, "Incorrect server response. Please try again later.", Toast.LENGTH_LONG).show();
                    progressDialog.setTitle("Error!");
                    progressDialog.setMessage("Incorrect server response received. Please try again later.");
                    progressDialog.setIcon(R.drawable.ic_error);
                }
                return null;
            }
        });
    }

    /**
     * Runs after an automatic re-login. On failure the session is marked logged out and the user
     * is sent to the login screen. On success, a verified user has the original request repeated,
     * chosen by consecutiveEventName, and an unverified user is sent to VerifyUser.
     */
    public void handleLoginResponse(boolean status, String message, final String consecutiveEventName) {
        Log.d(TAG, "Handling login response");
        // Dismissed first, so a repeated fetch runs without a visible dialog; a repeated
        // completion later dismisses this same dialog object again.
        progressDialog.dismiss();
        if (!status) {
            apiClient.setLoggedIn(false);
            Log.e(TAG, "Unable to log in user.");
            Log.e(TAG, message);
            Toasty.error(CustomWebView.this, message, Toast.LENGTH_LONG, true).show();
            logoutToLogin();
        } else {
            boolean verifiedLoginResponse = apiClient.isVerifiedUser();
            if (verifiedLoginResponse) {
                // Example: "TOPIC_DISPLAY" refetches the topic with the stored topicId, while
                // "TOPIC_COMPLETED" calls markTopicCompleted again.
                if (consecutiveEventName.equalsIgnoreCase(displayEventName))
                {
                    fetchTopic(topicId);
                } else {
                    markTopicCompleted();
                }
            } else {
                Toasty.warning(CustomWebView.this, "Please verify your account to proceed.", Toast.LENGTH_SHORT, true).show();
                Intent verifyUserIntent = new Intent(CustomWebView.this, VerifyUser.class);
                progressDialog.dismiss();
                startActivity(verifyUserIntent);
                finish();
            }
        }
    }

    /**
     * Bundle defaults matter here: a missing status reads as false and a missing status_code reads
     * as 0. Traced cases: status false with code -1 shows the Retry dialog; status false with code
     * 0 or 500 logs the user out; a code equal to unauthorizedCode triggers re-login whatever the
     * status; status true with any other code renders the topic.
     */
    public final void handleFetchResult(Bundle resultBundle) throws JSONException {
        boolean status = resultBundle.getBoolean("status",false);
        String message = resultBundle.getString("message", "Something went wrong. Please try again later.");
        int statusCode = resultBundle.getInt("status_code");
        // The -1 case is checked first so that it leads to a retry rather than falling into the
        // logout branch below.
        if (status == false && statusCode == -1) {
            showErrorDialog(message);
        } else {
            if (!status && statusCode != ApiStatus.unauthorizedCode) {
                Toasty.error(CustomWebView.this, message, Toast.LENGTH_LONG).show();
                logoutToLogin();
            } else {
                if (statusCode == ApiStatus.unauthorizedCode) {
                    Log.d(TAG, "User token expired");
                    // The re-login result is forwarded with displayEventName so that a successful
                    // login fetches the topic again.
                    apiClient.loginAutomatically(new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle bundle) {
                            boolean loginStatus = bundle.getBoolean("status", false);
                            String message = bundle.getString("message", "Unknown error occurred!");
                            handleLoginResponse(loginStatus, message, displayEventName);
                            return null;
                        }
                    }, TAG , CustomWebView.this);
                } else {
                    progressDialog.dismiss();
                    renderTopic(resultBundle);
                }
            }
        }

    }

    /**
     * Expects the "data" string to hold JSON with a nested "data" object that has a "title" and an
     * HTML "data" field. With the "{}" default, getJSONObject("data") throws a JSONException,
     * which fetchTopic's callback reports. The HTML is loaded with a null base URL, so relative
     * links in it have no page address to resolve against.
     */
    public void renderTopic(Bundle topicBundle) throws JSONException {
        JSONObject topicJson = Utils.parseJson(topicBundle.getString("data", "{}"));
        String title = topicJson.getJSONObject("data").getString("title");
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        String data = topicJson.getJSONObject("data").getString("data");
        webView.loadDataWithBaseURL(null,data,"text/html", "utf-8", null);
    }

    /**
     * Logs out through a fresh UserSession, then replaces this activity with LoginActivity.
     */
    public final void logoutToLogin() {
        UserSession session = new UserSession();
        session.logout();
        Intent logoutIntent = new Intent(this, LoginActivity.class);
        startActivity(logoutIntent);
        finish();
    }

    /**
     * Each missing key gets its own default; with no extras at all, only a toast is shown and
     * topicId stays null, so onCreate stops at its id check.
     */
    public void loadFromBundle(Bundle extras) {
        if (extras == null) {
            Log.d(TAG,"setUpUsingBundle: No extras given");
            Toasty.error(CustomWebView.this, "Error in loading topic.", Toast.LENGTH_SHORT).show();
            return;
        }
        topicTitle = extras.getString("topic_title", "ERR_MISSING");
        topicId = extras.getString("topic_id", "1");
        topicLink = extras.getString("link", "https://info.example");
        topicType = extras.getInt("type", 2);
    }

    public void loadFromIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            Log.e(TAG,"setUpUsingIntent: Intent does not have Uri.");
            Toasty.error(CustomWebView.this, "Link not given.", Toast.LENGTH_SHORT).show();
            return;
        }
        String dataStr = data.toString();
        // The topic id is the sixth '/'-separated part of the link.
        String[] splitData = dataStr.split("[/]");
        // Returning here leaves topicId unset, which onCreate then reports before finishing.
        if (splitData.length < 6) {
            Log.e(TAG,"setUpUsingIntent: Not enough params in Uri to load a topic.");
            Toasty.error(CustomWebView.this, "Not enough arguments in URL.", Toast.LENGTH_SHORT).show();
            return;
        }
        topicTitle = "";
        topicId = splitData[5];
        topicLink = "";
        topicType = 1;
    }

    /**
     * The dialog cannot be dismissed and has only a Retry button, which recreates the activity so
     * that onCreate runs the whole load again.
     */
    public final void showErrorDialog(String message) {
        DialogFactory factory = new DialogFactory();
        AlertDialog.Builder builder = factory.createAlertDialog(this, "Error!", message);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recreate();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Applies the same status decisions as handleFetchResult, but success also requires
     * status_code to be exactly 200. Example: status true with code 201 only logs and toasts a
     * failure, and the user stays here; code 200 records the completion, shows a toast, and goes
     * home one second later.
     */
    public final void handleMarkCompletedResult(Bundle resultBundle) throws JSONException {
        boolean status = resultBundle.getBoolean("status",false);
        String message = resultBundle.getString("message", "Something went wrong. Please try again later.");
        int statusCode = resultBundle.getInt("status_code");
        if (status == false && statusCode == -1) {
            showErrorDialog(message);
        } else if (status == false && statusCode != ApiStatus.unauthorizedCode) {
            Toasty.error(CustomWebView.this, message, Toast.LENGTH_LONG).show();
            logoutToLogin();
        } else {
            if (statusCode == ApiStatus.unauthorizedCode) {
                Log.d(TAG, "User token expired");
                apiClient.loginAutomatically(new ThrowingFunction<Object, Bundle>() {
                    @Override
                    public Object apply(Bundle bundle) {
                        boolean loginStatus = bundle.getBoolean("status",false);
                        String message = bundle.getString("message", "Unknown error occurred!");
                        handleLoginResponse(loginStatus, message, completedEventName);
                        return null;
                    }
                }, TAG , CustomWebView.this);
            } else {
                if (statusCode != 200) {
                    Log.e(TAG,"Error in marking topic as completed");
                    Log.e(TAG,message);
                    progressDialog.dismiss();
                    Toasty.error(CustomWebView.this, "Unable to mark this topic as completed. Please try again later", Toast.LENGTH_LONG).show();
                } else {
                    Log.d(TAG, "Marked topic as completed");
                    trackTopicCompleted(topicTitle, topicType, topicId);
                    progressDialog.dismiss();
                    Toasty.info(CustomWebView.this, "Marked topic as complete. Redirecting to Home page.", Toast.LENGTH_SHORT).show();
                    // A Handler built with no Looper argument posts to the current thread's
                    // looper; the 1000 ms delay lets the toast show before HomeActivity starts and
                    // this activity finishes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent homePageIntent = new Intent(CustomWebView.this, HomeActivity.class);
                            startActivity(homePageIntent);
                            finish();
                        }
                    },1000);
                }
            }
        }
    }

    /**
     * Steps must run in this order: the login check comes before any layout is set, the topic
     * fields are loaded before the id check, and setContentView comes before findViewById. Both
     * layouts must contain logoutlayout, backarrow, topic_controls and markCompletedBtn.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new AnalyticsTracker(this);
        if (!apiClient.isLoggedIn()) {
            Log.e(TAG,"onCreate: User not logged in");
            apiClient.logout();
            Toasty.error(CustomWebView.this, "Please log in to continue.", Toast.LENGTH_SHORT).show();
            Intent login = new Intent(this,LoginActivity.class);
            startActivity(login);
            finish();
            return;
        } else {
            // A Uri on the intent takes precedence over any extras.
            if (getIntent().getData() != null) {
                loadFromIntent(getIntent());
            }
            else {
                loadFromBundle(getIntent().getExtras());
            }
            // The null check must come first; the empty-string and length checks both reject the
            // same empty id.
            if (topicId == null || topicId.equals("") || topicId.length() < 1) {
                Toasty.error(CustomWebView.this, "Topic ID not given.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Type 7 tracks the view and then returns below before any WebView setup, so webView
            // and titleView stay null for it.
            setContentView((topicType != 7) ? R.layout.activity_web_view_display : R.layout.activity_herbert);
            findViewById(R.id.logoutlayout).setVisibility(View.GONE);
            findViewById(R.id.backarrow).setOnClickListener(backClickListener);
            toolbar = findViewById(R.id.topic_controls);
            markCompletedButton = findViewById(R.id.markCompletedBtn);
            markCompletedButton.setOnClickListener(markCompletedClickListener);
            // For deep links the tracked title is empty, because loadFromIntent clears it.
            trackTopicViewed(topicTitle, topicType, topicId);
            if (topicType == 7) {
                return;
            }
            titleView = findViewById(R.id.topic_title);
            webView = findViewById(R.id.videoView);
            // A plain WebViewClient keeps link navigation inside this WebView, while
            // CustomChromeClient drives the loading dialog and fullscreen video.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new CustomChromeClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // An https page may not load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            // For deep links the title is empty, so it stays blank until renderTopic fills it from
            // the server data.
            if (topicTitle != null && topicTitle.length() > 0) {
                titleView.setText(topicTitle);
            }
            // The fetch dialog is shown only if the activity is not already finishing, but the
            // fetch is sent either way.
            if (topicType == 1) {
                progressDialog = new DialogFactory().createProgressDialog(this, "Please wait...", "Fetching topic");
                if (!isFinishing()) {
                    progressDialog.show();
                }
                fetchTopic(topicId);
            } else {
                if (topicType == 7) {
                    return;
                }
                // Only http and https links are loaded; a missing or other-scheme link leaves the
                // WebView empty and shows an error toast.
                if (!isWebLink(topicLink)) {
                    Log.e(TAG, "onCreate: Topic link is not a web link.");
                    Toasty.error(CustomWebView.this, "Error in loading topic.", Toast.LENGTH_SHORT).show();
                    return;
                }
                webView.loadUrl(topicLink);
            }
        }
    }

    private static boolean isWebLink(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * WebView history is saved into, and restored from, the same Bundle as the activity state;
     * webView is null for type 7 and after an early return in onCreate, so both hooks skip it
     * then.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.webView != null) {
            this.webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    /**
     * Sends the title, the type as a string, and the id; it is called only after a reply with
     * status code 200.
     */
    public final void trackTopicCompleted(String topicTitle, int topicType, String topicId) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("title", topicTitle);
        dataBundle.putString("type", String.valueOf(topicType));
        dataBundle.putString("id", topicId);
        analytics.trackEvent("TOPIC_COMPLETED", dataBundle);
    }

    /**
     * Called from onCreate for every topic that passes the id check, including type 7.
     */
    public final void trackTopicViewed(String topicTitle, int topicType, String topicId) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("title", topicTitle);
        dataBundle.putString("type", String.valueOf(topicType));
        dataBundle.putString("id", topicId);
        analytics.trackEvent("TOPIC_VIEWED", dataBundle);
    }


    /**
     * Handles page-load progress and fullscreen HTML5 video. customView, its callback, and the
     * saved system UI flags and orientation are set together in onShowCustomView and cleared in
     * onHideCustomView.
     */
    public class CustomChromeClient extends WebChromeClient {

        public View customView;
        public int originalUiVisibility;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public int originalOrientation;
        public ProgressDialog loadingDialog;

        /**
         * Supplies a poster bitmap from a fixed resource id only while a custom view is shown;
         * otherwise it returns null.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Removes the fullscreen view from the decor view, restores the saved UI flags and
         * orientation, and then notifies the callback; it requires onShowCustomView to have set
         * that callback first.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        /**
         * Creates one dialog on the first progress call of a load and updates it on each call.
         * Example: progress 45 shows "Loaded... 45%". At 100 the dialog is dismissed and cleared,
         * so the next page load makes a new one, and the topic_controls toolbar becomes visible.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (loadingDialog == null) {
                loadingDialog = new DialogFactory().createProgressDialog(CustomWebView.this, "Please wait", "Loading...");
                // The dialog is created even while the activity is finishing, but it is only shown
                // if it is not.
                if (CustomWebView.this.isFinishing() == false) {
                    loadingDialog.show();
                }
            }
            loadingDialog.setMessage("Loaded... " + String.valueOf(newProgress) + "%");
            if (newProgress == 100) {
                loadingDialog.dismiss();
                loadingDialog = null;
                toolbar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A show request that arrives while a view is already displayed hides the current one and
         * drops the new one. Otherwise, the current UI flags and requested orientation are saved
         * for onHideCustomView, and the view is added full-size over the activity's content.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (this.customView != null) {
                onHideCustomView();
            } else {
                this.customView = view;
                this.originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                this.originalOrientation = getRequestedOrientation();
                this.customViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView())
                        .addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive fullscreen while the custom view is shown
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }
}
