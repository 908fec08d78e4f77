/*
 * Fetches the user's referrals through a UserSession, whose callback hands the response Bundle to
 * displayReferrals. A successful response holds a JSON array of objects with first_name and
 * last_name. These become StringPair entries in a list shared with the ReferralAdapter, and the
 * entries are then counted on screen and stored on the session. An unauthorized status starts an
 * automatic login, and its result goes to handleLoginResponse, which fetches again, sends the user
 * to verification, or logs out to the login screen. Other failures show the retry view, whose
 * button starts the fetch over.
 */
package com.elvovan.inventromrobotics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvovan.inventromrobotics.ElvovanRobotics;
import com.elvovan.inventromrobotics.R;

import app.api.ThrowingFunction;
import app.config.ApiStatus;
import app.model.StringPair;
import app.model.UserSession;
import app.tracking.RequestException;
import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.ui.cards.ReferralAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

/**
 * Lists the users who signed up with this user's referral code. The screen has three states:
 * loading, no internet (also shown when the fetch fails) with Retry, and the list itself.
 */
public class UserReferralsActivity extends AppCompatActivity {
    public ConstraintLayout referralsLayout;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout noInternetLayout;
    public Button retryButton;
    public TextView referralCountText;
    public Button shareButton;
    public RecyclerView referralsList;
    public ReferralAdapter referralsAdapter;
    /**
     * Built from the application context when the field is initialised, so it exists before
     * onCreate logs the screen view.
     */
    public AnalyticsTracker analytics = new AnalyticsTracker(ElvovanRobotics.getAppContext());
    public UserSession userSession = new UserSession();
    /**
     * The same list object is given to ReferralAdapter, so displayReferrals changes it in place
     * and then notifies the adapter instead of replacing it.
     */
    public List<StringPair> referrals = new ArrayList<>();

    public final void fetchAndDisplayReferrals() {
        Log.d("UserReferralsActivity", "fetchAndDisplayReferrals: Fetching referrals");
        // Loading is shown before each request, so a retry or refetch hides the list and retry
        // views first.
        showLoadingState();
        try {
            userSession.fetchReferrals(
                    new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle bundle) {
                            forwardReferralsResponse(UserReferralsActivity.this, bundle);
                            return null;
                        }
                    }
            );
        } catch (RequestException ex) {
            // Only the "INTERNET_NOT_AVAILABLE" message is handled. Any other RequestException
            // is swallowed and the loading view stays up.
            if (ex.getMessage().equals("INTERNET_NOT_AVAILABLE")) {
                Toasty.error(UserReferralsActivity.this, "Not connected to the Internet.", Toast.LENGTH_SHORT).show();
                showNoInternetState();
            }
        }
    }

    public final void closeScreen() {
        finish();
    }

    /**
     * Runs after an automatic login. A failed login marks the session logged out and opens the
     * login screen; an unverified account goes to VerifyUser; otherwise the referral fetch runs
     * again.
     */
    public final void handleLoginResponse(Boolean status, String message) {
        Log.d("UserReferralsActivity", "Handling login response");
        if (!status) {
            userSession.setLoggedIn(false);
            Log.e("UserReferralsActivity", "Unable to log in user.");
            Log.e("UserReferralsActivity", message);
            Toasty.error(UserReferralsActivity.this, message, Toast.LENGTH_LONG, true).show();
            redirectToLogin();
            return;
        }

        if (!userSession.isVerifiedUser()) {
            Toasty.warning(UserReferralsActivity.this, "Please verify your account to proceed.",
                    Toast.LENGTH_SHORT, true).show();
            Intent intent = new Intent(this, VerifyUser.class);
            startActivity(intent);
            finish();
            return;
        }

        fetchAndDisplayReferrals();
    }

    public final void redirectToLogin() {
        // The session is logged out before LoginActivity starts, and finish removes this screen
        // from the back stack.
        userSession.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public static void fetchReferrals(UserReferralsActivity activity) {
        activity.fetchAndDisplayReferrals();
    }

    /**
     * Each state method shows one of the three layouts and hides the other two.
     */
    public final void showLoadingState() {
        referralsLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public final void showNoInternetState() {
        referralsLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        // The listener is set each time this state is shown. setOnClickListener replaces the
        // previous one, so one tap starts one fetch.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.normal(UserReferralsActivity.this, "Retrying...", Toast.LENGTH_SHORT).show();
                fetchReferrals(UserReferralsActivity.this);
            }
        });
    }

    public final void showReferralsState() {
        referralsLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    public static void forwardReferralsResponse(UserReferralsActivity activity, Bundle bundle) {
        activity.displayReferrals(bundle);
    }

    public static void forwardLoginResponse(UserReferralsActivity activity, Boolean status, String message) {
        activity.handleLoginResponse(status, message);
    }

    public final void displayReferrals(Bundle responseBundle) {
        Log.d("UserReferralsActivity", "displayReferrals: Displaying referrals");

        // Missing keys fall back to failure values: status false, status code 400 and a generic
        // message. A bundle without "status" is therefore treated as an error.
        boolean success = responseBundle.getBoolean("status", false);
        int statusCode = responseBundle.getInt("status_code", 400);
        String message = responseBundle.getString("message", "Something went wrong!");
        String referralsJson = responseBundle.getString("referrals");

        if (!success) {
            // Only the unauthorized code starts the automatic login. For example, status false
            // with status_code 400 goes to the else branch, which shows the message and the retry
            // view.
            if (statusCode == ApiStatus.unauthorizedCode) {
                Log.d("UserReferralsActivity", "User token expired");
                userSession.loginAutomatically(
                        new ThrowingFunction<Object, Bundle>() {
                            @Override
                            public Object apply(Bundle bundle) {
                                boolean loginSuccess = bundle.getBoolean("status", false);
                                String errorMessage = bundle.getString("message", "Unknown error occurred!");
                                forwardLoginResponse(UserReferralsActivity.this, loginSuccess, errorMessage);
                                return null;
                            }
                        }, "UserReferralsActivity", UserReferralsActivity.this
                );
            } else {
                Log.e("UserReferralsActivity", "displayReferrals: Unable to display referrals. Error: " + message);
                Toasty.error(this, message, Toast.LENGTH_LONG).show();
                showNoInternetState();
            }
            return;
        }

        JSONArray referralsJsonArray = new JSONArray();
        try {
            // If the referrals string fails to parse, the retry view is shown and the previous
            // list is left as it was, since clearing happens only after parsing succeeds.
            referralsJsonArray = Utils.parseJsonArray(referralsJson);
        } catch (JSONException ex) {
            Log.e("UserReferralsActivity", "displayReferrals: Unexpected server output.", ex);
            Toasty.error(this, "Unable to parse server output.", Toast.LENGTH_LONG).show();
            showNoInternetState();
            return;
        }
        // If any entry lacks first_name or last_name, the whole display stops and Retry is
        // offered; the list is emptied first, so each fetch shows only its own entries.
        referrals.clear();
        for (int index = 0; index < referralsJsonArray.length(); index++) {
            String firstName;
            String lastName;
            JSONObject userObject = new JSONObject();
            try {
                userObject = referralsJsonArray.getJSONObject(index);
                firstName = userObject.getString("first_name");
                lastName = userObject.getString("last_name");
            } catch (JSONException ex) {
                Log.e("UserReferralsActivity", "displayReferrals: Unexpected server response.", ex);
                ex.printStackTrace();
                Toasty.error(this, "Unexpected server response.", Toast.LENGTH_LONG).show();
                showNoInternetState();
                return;
            }
            StringPair referral = new StringPair();
            referral.setFirst(firstName);
            referral.setSecond(lastName);
            referrals.add(referral);
        }
        referralsAdapter.notifyDataSetChanged();

        // For example, three entries make the list visible with "Total referrals: 3"; an empty
        // array hides the list and shows the no-installs message instead.
        if (referrals.size() > 0) {
            referralsList.setVisibility(View.VISIBLE);
            referralCountText.setText("Total referrals: " + referrals.size());
        } else {
            referralsList.setVisibility(View.GONE);
            referralCountText.setText("No user installs recorded using your referral code.");
        }
        // The count saved to the session is the size of the whole list.
        userSession.setReferralCount(referrals.size());
        showReferralsState();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_referrals);
        analytics.trackEvent("VIEWED_MY_REFERRAL_SCREEN", new Bundle());
        // The logout area of this layout is hidden on this screen.
        findViewById(R.id.logoutlayout).setVisibility(View.GONE);
        findViewById(R.id.backarrow).setOnClickListener(view -> closeScreen());
        referralsLayout = findViewById(R.id.userReferralsLayout);
        loadingLayout = findViewById(R.id.loading);
        noInternetLayout = findViewById(R.id.no_internet);
        retryButton = findViewById(R.id.no_internet_retry_btn);
        referralCountText = findViewById(R.id.referralCountMsg);
        shareButton = findViewById(R.id.shareBtn);
        // Sharing opens ReferralActivity and finishes this screen, so Back from there does not
        // return here.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserReferralsActivity.this, ReferralActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The adapter and RecyclerView are ready before the first fetch. The fetch comes last
        // because showLoadingState needs the three layouts found above.
        referralsAdapter = new ReferralAdapter(referrals, this);
        referralsList = findViewById(R.id.userReferralsRV);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        referralsList.setLayoutManager(recyclerLayoutManager);
        referralsList.setItemAnimator(new DefaultItemAnimator());
        referralsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        referralsList.setAdapter(referralsAdapter);
        fetchAndDisplayReferrals();
    }
}
