/*
 * Lets a user enter the referral code of whoever referred them, or ask someone for a code over
 * WhatsApp. Submission checks the code locally, confirms it in a dialog, then sends the
 * enteredCode field through UserSession. On success it stores the code in the session and closes
 * the screen after a short delay. Both server calls finish in callbacks that handle an expired
 * token by logging in automatically and passing an action string to handleLoginResponse, which
 * reruns the matching call. A code -1 failure opens a Retry dialog that reruns it as well.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvovan.inventromrobotics.ElvovanRobotics;
import com.elvovan.inventromrobotics.R;

import app.api.ThrowingFunction;
import app.config.ApiStatus;
import app.model.UserSession;
import app.tracking.RequestException;
import app.tracking.AnalyticsTracker;
import app.tracking.DialogFactory;
import es.dmoral.toasty.Toasty;

import java.util.Locale;

public class ReferredByActivity extends AppCompatActivity {

    private static final String TAG = "ReferredByActivity";

    public EditText referralCodeInput;
    public Button shareButton, submitButton;
    public AnalyticsTracker analytics = new AnalyticsTracker(ElvovanRobotics.getAppContext());
    public LinearLayout backArrowLayout;
    public UserSession session = new UserSession();

    /**
     * Action tags carried through automatic login and the Retry dialog to pick which call to
     * rerun; an unmatched tag runs nothing.
     */
    public String requestMessageAction = "REQUEST_MESSAGE", updateReferredByAction = "UPDATE_REFERRED_BY";

    /**
     * Last submitted code, upper-cased. The confirm dialog, retries after login and the final
     * session update all read this field, so submitReferralCode must set it before any of them
     * run.
     */
    public String enteredCode = "";

    /**
     * Fetches a request-for-referral message and sends it to WhatsApp. The callback either starts
     * an automatic login and returns, or sends the fetched or fallback text.
     */
    public final void requestWhatsappReferral() {

        ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle params) throws Exception {
                boolean status = params.getBoolean("status", false);
                int statusCode = params.getInt("status_code");
                String shareMessage = params.getString("share_message", "");

                // Expired token: log in again, then retry the action
                do {
                    // Runs once: break continues to sending, while return stops after starting the
                    // login. A reply with no status_code reads as 0 and is treated as a plain
                    // failure.
                    if (status || statusCode != ApiStatus.unauthorizedCode) {
                        break;
                    }

                    Log.d(TAG, "User token expired");

                    ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle params) {
                            boolean status = params.getBoolean("status", false);
                            String message = params.getString("message", "Unknown error occurred!");

                            ReferredByActivity.triggerLoginResponse(ReferredByActivity.this, status, message, requestMessageAction);
                            return null;
                        }
                    };
                    session.loginAutomatically(callback, "ReferredByActivity", ReferredByActivity.this);
                    return null;
                } while (true);

                if (!status || shareMessage == null || shareMessage.isEmpty()) {
                    Log.e(TAG, "fetch_share_message: Got error status or share message is empty. Falling back to default message");
                    // This fallback takes no format arguments, unlike the share screen's strings.
                    shareMessage = getResources().getString(R.string.whatsapp_ask_referral);
                }

                ReferredByActivity.triggerSendToWhatsapp(ReferredByActivity.this, shareMessage);

                return null;
            }
        };
        try {
            session.fetchShareMessage("whatsapp", "request_referral_code", callback);
        } catch (RequestException e) {
            String errMsg = e.getMessage();
            // Only the no-internet message opens a Retry dialog; other request errors show nothing
            // to the user.
            if (errMsg.equals("INTERNET_NOT_AVAILABLE")) {
                showErrorDialog("Internet not available.", requestMessageAction);
            }
        }
    }

    public static void triggerRequestWhatsapp(ReferredByActivity activity) {
        activity.requestWhatsappReferral();
    }

    public final void close() {
        finish();
    }

    public static void triggerClose(ReferredByActivity activity) {
        activity.close();
    }

    /**
     * Checks run in order: empty input, an existing referred-by code, then the user's own code.
     * Each shows a toast and stops. Only a code passing all three reaches the confirm dialog.
     */
    public void submitReferralCode() {
        // Upper-cases with Locale.ROOT, so the result does not depend on the device language; for
        // example, "ab12cd" becomes "AB12CD". The input is not trimmed.
        enteredCode = referralCodeInput.getText().toString().toUpperCase(Locale.ROOT);
        if (enteredCode.isEmpty()) {
            Toasty.error(ReferredByActivity.this, "Please enter the referral code.", Toast.LENGTH_SHORT).show();
            return;
        }

        if(session.getReferredBy() != null && !session.getReferredBy().isEmpty())
        {
            Toasty.normal(this, "You already entered the referral code as " + session.getReferredBy(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Exact match against session.getReferralCode(), done after the input was upper-cased.
        if (enteredCode.equals(session.getReferralCode())) {
            Toasty.error(ReferredByActivity.this, "Cannot enter your own referral code! " +
                    "Please enter the referral code of the person who referred you this app.", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ReferredByActivity.this);
        builder.setTitle("Are you sure?");
        builder.setMessage("The referral code you have entered is " + enteredCode +
                ". You won't be able to change this later.");

        // Set up the buttons
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field through getEnteredCode, so it uses whatever enteredCode holds
                // when the button is tapped.
                triggerUpdateReferredBy(ReferredByActivity.this, getEnteredCode(ReferredByActivity.this));
            }
        });
        builder.setNegativeButton("Change it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps enteredCode and returns focus to the input; nothing is sent until Submit
                // runs the checks again.
                dialog.cancel();
                referralCodeInput.requestFocus();
            }
        });

        builder.show();
    }

    public static String getEnteredCode(ReferredByActivity activity) {
        return activity.enteredCode;
    }

    /**
     * Same outcome rules as the share screen: a failed login logs out, an unverified user goes to
     * VerifyUser, and otherwise the named action reruns. A rerun of the update uses the stored
     * enteredCode.
     */
    public final void handleLoginResponse(Boolean status, String message, String action) {


        Log.d(TAG, "Handling login response");
        if (!status) {

            session.setLoggedIn(false);

            Log.e(TAG, "Unable to log in user.");
            Log.e(TAG, message);
            Toasty.error(ReferredByActivity.this, message, Toast.LENGTH_LONG, true).show();
            logoutUser();
            return;

        } else {
            if (!session.isVerifiedUser()) {

                Toasty.warning(ReferredByActivity.this, "Please verify your account to proceed.", Toast.LENGTH_SHORT, true).show();

                Intent intent = new Intent(ReferredByActivity.this, VerifyUser.class);
                startActivity(intent);
                finish();

                return;
            }


            if (action.equals(updateReferredByAction)) {
                updateReferredBy(enteredCode);
            } else if (action.equals(requestMessageAction)) {
                requestWhatsappReferral();
            }

        }
    }

    public static void triggerLoginResponse(ReferredByActivity activity, Boolean status, String message, String action) {
        activity.handleLoginResponse(status, message, action);
    }

    /**
     * Uses plain startActivity, so no result comes back and this screen stays open after WhatsApp.
     */
    public final void sendViaWhatsapp(String message) {

        final String whatsappPackage = "com.whatsapp";

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        intent.setPackage(whatsappPackage);
        try {
            // If WhatsApp is not installed, the package-limited intent cannot resolve and
            // startActivity throws, which sends the user to the store listing.
            startActivity(intent);
        } catch (Exception e) {
            Toasty.error(ReferredByActivity.this, "WhatsApp not installed. Please install it first.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + whatsappPackage)));

        }

        // Tracked after the try block, so the event is logged both when WhatsApp opens and when
        // the store page opens instead.
        analytics.trackEvent("REQUESTED_REFERRAL_CODE", new Bundle());
    }


    public static void triggerSendToWhatsapp(ReferredByActivity activity, String message) {
        activity.sendViaWhatsapp(message);
    }

    public final void showErrorDialog(String message, String action) {
        // Retry for the update passes the stored enteredCode again. setCancelable(false) keeps a
        // back press or outside tap from closing the dialog.
        AlertDialog.Builder errDialogBuilder = new DialogFactory()
                .createAlertDialog(ReferredByActivity.this, "Error!", message);

        errDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (action.equals(updateReferredByAction)) {
                    triggerUpdateReferredBy(ReferredByActivity.this, getEnteredCode(ReferredByActivity.this));
                } else if (action.equals(requestMessageAction)) {
                    triggerRequestWhatsapp(ReferredByActivity.this);
                }
            }
        });

        errDialogBuilder.setCancelable(false);
        AlertDialog errDialog = errDialogBuilder.create();
        errDialog.show();
    }


    public final void logoutUser() {
        session.logout();

        Intent intent = new Intent(ReferredByActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public static void triggerUpdateReferredBy(ReferredByActivity activity, String referredBy) {
        activity.updateReferredBy(referredBy);
    }

    /**
     * Sends the enteredCode field; every caller passes that same value as referredBy.
     */
    public final void updateReferredBy(String referredBy) {

        session.updateReferredByCode(enteredCode, new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle params) throws Exception {
                boolean status = params.getBoolean("status");
                String message = params.getString("message", "Something went wrong. Please try again later.");
                int statusCode = params.getInt("status_code");


                // Checked in order. Code -1 opens a Retry dialog; 403 is reported as an invalid
                // code. Any other failure except the unauthorized code shows the server message
                // and keeps the screen open. The unauthorized code starts an automatic login that
                // reruns this update. Only status true with another code reaches the success
                // steps.
                if (!status && statusCode == -1) {
                    triggerShowError(ReferredByActivity.this, message, updateReferredByAction);
                    return null;
                } else if (!status && statusCode == 403) {
                    Toasty.error(ReferredByActivity.this, "Invalid referral code entered", Toast.LENGTH_LONG).show();
                    return null;
                } else if (!status && statusCode != ApiStatus.unauthorizedCode) {
                    Toasty.error(ReferredByActivity.this, message, Toast.LENGTH_LONG).show();
                    return null;
                } else if (statusCode == ApiStatus.unauthorizedCode) {
                    Log.d(TAG, "User token expired");
                    ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle params) {
                            boolean status = params.getBoolean("status", false);
                            String message = params.getString("message", "Unknown error occurred!");

                            triggerLoginResponse(ReferredByActivity.this, status, message, updateReferredByAction);
                            return null;
                        }
                    };
                    session.loginAutomatically(callback, "ReferredByActivity", ReferredByActivity.this);
                    return null;
                }

                // Stores the code in the session, so later getReferredBy calls see it; the
                // repeat-entry check in submitReferralCode relies on that.
                session.setReferredBy(getEnteredCode(ReferredByActivity.this));
                analytics.trackEvent("UPDATED_REFERRED_BY", new Bundle());

                Toasty.info(ReferredByActivity.this,
                        "Updated the referred by code. You have unlocked the next topics successfully.",
                        Toast.LENGTH_SHORT).show();

                // finish runs 3000 ms later, leaving the toast on screen in the meantime.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);

                return null;
            }
        });
    }

    public static void triggerShowError(ReferredByActivity activity, String message, String action) {
        activity.showErrorDialog(message, action);
    }

    @Override
    public void onBackPressed() {
        // Back press and the back arrow both just finish the screen.
        triggerClose(ReferredByActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_referred_by);

        analytics.trackEvent("VIEWED_REFERRED_BY_SCREEN", new Bundle());

        // The layout's logout control is hidden on this screen.
        findViewById(R.id.logoutlayout).setVisibility(View.GONE);

        shareButton = findViewById(R.id.shareBtn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerRequestWhatsapp(ReferredByActivity.this);
            }
        });

        backArrowLayout = findViewById(R.id.backarrow);

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerClose(ReferredByActivity.this);
            }
        });

        referralCodeInput = findViewById(R.id.referral_code);
        submitButton = findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the local checks and the confirm dialog; nothing is sent to the server from
                // here directly.
                submitReferralCode();
            }
        });
    }
}
