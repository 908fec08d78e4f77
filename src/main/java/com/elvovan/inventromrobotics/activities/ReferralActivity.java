/*
 * Lets a signed-in user share their referral code in one of two ways: sending a message to
 * WhatsApp or copying it to the clipboard. Both paths ask UserSession for the message text and
 * handle the reply in a callback. An unauthorized reply starts an automatic login, and its result
 * goes to handleLoginResponse, which reruns the original operation chosen by an action string. A
 * failed or empty reply falls back to a local string built around the referral code. The WhatsApp
 * path also reports the share through updateSharedStatus, and the screen closes a few seconds
 * after WhatsApp returns.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvovan.inventromrobotics.ElvovanRobotics;
import com.elvovan.inventromrobotics.R;

import app.api.ThrowingFunction;
import app.config.ApiStatus;
import app.model.UserSession;
import app.tracking.RequestException;
import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.tracking.DialogFactory;
import es.dmoral.toasty.Toasty;

public class ReferralActivity extends AppCompatActivity {

    private static final String TAG = "ReferralActivity";

    public TextView referralCodeText;
    public AnalyticsTracker analytics = new AnalyticsTracker(ElvovanRobotics.getAppContext());
    public Button shareButton, copyButton, haveReferralButton;
    public LinearLayout backArrowLayout;
    public UserSession session = new UserSession();
    /**
     * Request code passed to startActivityForResult when launching WhatsApp; onActivityResult
     * matches on it to schedule closing the screen.
     */
    public int whatsappRequestCode = 10;
    public TextView goToReferralCountView;

    /**
     * Action tags carried through the automatic login and the Retry dialog. handleLoginResponse
     * and showErrorDialog compare them with equals to decide which operation to run again, and an
     * unmatched tag runs nothing.
     */
    public String shareWhatsappAction = "SHARE_WHATSAPP";
    public String appSharedAction = "APP_SHARED";
    public String copyMessageAction = "COPY_MESSAGE";

    /**
     * Fetches the WhatsApp share message and sends it. The real work finishes in the callback;
     * this method only starts the request and handles a RequestException thrown while starting it.
     */
    public final void shareOnWhatsapp() {

        ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle params) throws Exception {
                // A missing status reads as false and a missing status_code as 0, so a reply
                // without them counts as a failure but not as an expired token.
                boolean status = params.getBoolean("status", false);
                int statusCode = params.getInt("status_code");
                String shareMessage = params.getString("share_message", "");

                // Expired token: log in again, then retry the action
                do {
                    // The loop body runs at most once. It either breaks out to normal handling or
                    // returns after starting the login, so it never repeats. A failed reply whose
                    // code is not the unauthorized one breaks here and later falls back to the
                    // default message.
                    if (status || statusCode != ApiStatus.unauthorizedCode) {
                        break;
                    }

                    Log.d(TAG, "User token expired");

                    ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle params) {
                            boolean status = params.getBoolean("status", false);
                            String message = params.getString("message", "Unknown error occurred!");

                            ReferralActivity.triggerLoginResponse(ReferralActivity.this, status, message, shareWhatsappAction);
                            return null;
                        }
                    };
                    // Returning right after this means nothing is sent now. The share is retried
                    // only if handleLoginResponse gets a successful login for a verified user.
                    session.loginAutomatically(callback, "ReferralActivity", ReferralActivity.this);
                    return null;
                } while (true);

                // Falls back when the request failed or the server sent no text. The local string
                // embeds the user's own referral code, so the shared text still carries it.
                if (!status || shareMessage == null || shareMessage.isEmpty()) {
                    Log.e(TAG, "fetch_share_message: Got error status or share message is empty. Falling back to default message");
                    shareMessage = getResources().getString(R.string.share_whatsapp, session.getReferralCode());
                }

                ReferralActivity.triggerSendToWhatsapp(ReferralActivity.this, shareMessage);

                return null;
            }
        };
        try {
            // Passes "whatsapp" here while copyShareMessage passes "text" with the same second
            // argument, so the two paths can receive different message text.
            session.fetchShareMessage("whatsapp", "share_referral_code", callback);
        } catch (RequestException e) {
            String errMsg = e.getMessage();
            // Only the no-internet case shows a retry dialog. Other RequestException messages
            // are swallowed with no feedback to the user.
            if (errMsg.equals("INTERNET_NOT_AVAILABLE")) {
                showErrorDialog("Internet not available.", shareWhatsappAction);
            }
        }

    }

    /**
     * Static forwarder to shareOnWhatsapp, used by the share button and the Retry dialog.
     */
    public static void triggerShareWhatsapp(ReferralActivity activity) {
        activity.shareOnWhatsapp();
    }

    public static void triggerCopyMessage(ReferralActivity activity) {
        activity.copyShareMessage();
    }

    /**
     * Same flow as shareOnWhatsapp, but the resulting text goes to the clipboard instead of
     * WhatsApp, and no share status is reported to the server.
     */
    public final void copyShareMessage() {

        Log.d(TAG, "fetchAndCopyShareMessage: fetching share message");
        ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle params) {
                boolean status = params.getBoolean("status", false);
                int statusCode = params.getInt("status_code");
                String shareMessage = params.getString("share_message", "");

                // Expired token: log in again, then retry the action
                do {
                    if (status || statusCode != ApiStatus.unauthorizedCode) {
                        break;
                    }

                    Log.d(TAG, "User token expired");

                    ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle params) {
                            boolean status = params.getBoolean("status", false);
                            String message = params.getString("message", "Unknown error occurred!");

                            ReferralActivity.triggerLoginResponse(ReferralActivity.this, status, message, copyMessageAction);
                            return null;
                        }
                    };
                    // As in the WhatsApp path, the callback stops here; the copy is retried from
                    // handleLoginResponse with copyMessageAction.
                    session.loginAutomatically(callback, "ReferralActivity", ReferralActivity.this);
                    return null;
                } while (true);

                if (!status || shareMessage == null || shareMessage.isEmpty()) {
                    Log.e(TAG, "fetchAndCopyShareMessage: Got error status or share message is empty. Falling back to default message");
                    // Uses a different fallback string resource from the WhatsApp path, again
                    // filled with the referral code.
                    shareMessage = getResources().getString(R.string.copy_share_message, session.getReferralCode());
                }

                ReferralActivity.triggerCopyToClipboard(ReferralActivity.this, shareMessage);

                return null;
            }
        };

        try {
            session.fetchShareMessage("text", "share_referral_code", callback);
        } catch (RequestException e) {
            String errMsg = e.getMessage();
            // Same rule as the WhatsApp path: only the no-internet message leads to a Retry
            // dialog, here tied to the copy action.
            if (errMsg.equals("INTERNET_NOT_AVAILABLE")) {
                showErrorDialog("Internet not available.", copyMessageAction);
            }
        }
    }

    public final void close() {
        finish();
    }

    public static void triggerClose(ReferralActivity activity) {
        activity.close();
    }

    /**
     * Receives the outcome of loginAutomatically. A failed login logs the user out entirely. A
     * successful login for an unverified account sends the user to VerifyUser and closes this
     * screen. Only a login for a verified user reruns the operation named by action.
     */
    public final void handleLoginResponse(Boolean status, String message, String action) {


        Log.d(TAG, "Handling login response");
        if (!status) {

            // Marks the session logged out before logoutUser clears it and opens LoginActivity.
            session.setLoggedIn(false);

            Log.e(TAG, "Unable to log in user.");
            Log.e(TAG, message);
            Toasty.error(ReferralActivity.this, message, Toast.LENGTH_LONG, true).show();
            logoutUser();
            return;

        } else {
            if (!session.isVerifiedUser()) {

                Toasty.warning(ReferralActivity.this, "Please verify your account to proceed.", Toast.LENGTH_SHORT, true).show();

                Intent intent = new Intent(ReferralActivity.this, VerifyUser.class);
                startActivity(intent);
                finish();

                return;
            }


            // Each rerun starts a fresh request, so another expired-token reply would start
            // another automatic login.
            if (action.equals(appSharedAction)) {
                updateSharedStatus();
            } else if (action.equals(shareWhatsappAction)) {
                shareOnWhatsapp();
            } else if (action.equals(copyMessageAction)) {
                copyShareMessage();
            }

        }
    }

    public static void triggerLoginResponse(ReferralActivity activity, Boolean status, String message, String action) {
        activity.handleLoginResponse(status, message, action);
    }

    public final void copyToClipboard(String message) {

        // The toast shown depends only on the boolean that Utils.copyToClipboard returns.
        boolean copied = Utils.copyToClipboard("shareMessage", message, this);

        Toast toast;
        if (!copied) {
            toast = Toasty.error(ReferralActivity.this, "Unable to copy to clipboard", Toast.LENGTH_SHORT);
            Log.e(TAG, "copyToClipboard: Unable to copy to clipboard");

        } else {
            toast = Toasty.info(ReferralActivity.this, "Copied message to share.", Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    public static void triggerCopyToClipboard(ReferralActivity activity, String message) {
        activity.copyToClipboard(message);
    }

    /**
     * Reports the share to the server, then opens WhatsApp with the text as plain-text ACTION_SEND
     * content.
     */
    public final void sendViaWhatsapp(String message) {

        final String whatsappPackage = "com.whatsapp";

        // Runs before the launch, so the server is told of the share even when WhatsApp is missing
        // and the store page opens instead.
        updateSharedStatus();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        // Setting the package limits the intent to WhatsApp. If WhatsApp is not installed,
        // startActivityForResult throws, and the catch opens its store listing instead.
        intent.setPackage(whatsappPackage);
        try {
            // The result comes back through onActivityResult with whatsappRequestCode, which
            // schedules closing this screen.
            this.startActivityForResult(intent, whatsappRequestCode);
        } catch (Exception e) {
            Toasty.error(ReferralActivity.this, "WhatsApp not installed. Please install it first.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.whatsapp")));

        }

    }


    public static void triggerSendToWhatsapp(ReferralActivity activity, String message) {
        activity.sendViaWhatsapp(message);
    }

    public final void showErrorDialog(String message, String action) {
        // The Retry button reruns the operation named by action through the same static forwarders
        // the buttons use.
        AlertDialog.Builder errDialogBuilder = new DialogFactory()
                .createAlertDialog(ReferralActivity.this, "Error!", message);

        errDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (action.equals(appSharedAction)) {
                    triggerUpdateSharedStatus(ReferralActivity.this);
                } else if (action.equals(shareWhatsappAction)) {
                    triggerShareWhatsapp(ReferralActivity.this);
                } else if (action.equals(copyMessageAction)) {
                    triggerCopyMessage(ReferralActivity.this);
                }
            }
        });

        // A back press or an outside tap does not dismiss the dialog.
        errDialogBuilder.setCancelable(false);
        AlertDialog errDialog = errDialogBuilder.create();
        errDialog.show();
    }

    public static void triggerUpdateSharedStatus(ReferralActivity activity) {
        activity.updateSharedStatus();
    }

    /**
     * Clears the session, opens LoginActivity and finishes this screen, so back does not return
     * here.
     */
    public final void logoutUser() {
        session.logout();

        Intent intent = new Intent(ReferralActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public static void triggerLogout(ReferralActivity activity) {
        activity.logoutUser();
    }

    public static void triggerShowError(ReferralActivity activity, String message, String action) {
        activity.showErrorDialog(message, action);
    }

    /**
     * Tells the server the user has shared the app. On success it records this in the session and
     * logs an analytics event. Branches are checked in order. A failed reply with code -1 shows a
     * Retry dialog. Any other failure, except the unauthorized code, shows the message and logs
     * the user out. The unauthorized code, even with status true, starts an automatic login that
     * reruns this update.
     */
    public final void updateSharedStatus() {


        session.updateReferralStatus(true, new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle params) {
                // With no default given, a missing status reads as false.
                boolean status = params.getBoolean("status");
                String message = params.getString("message", "Something went wrong. Please try again later.");
                int statusCode = params.getInt("status_code");


                if (!status && statusCode == -1) {
                    triggerShowError(ReferralActivity.this, message, appSharedAction);
                    return null;
                } else if (!status && statusCode != ApiStatus.unauthorizedCode) {
                    Toasty.error(ReferralActivity.this, message, Toast.LENGTH_LONG).show();
                    triggerLogout(ReferralActivity.this);
                    return null;
                } else if (statusCode == ApiStatus.unauthorizedCode) {
                    Log.d(TAG, "User token expired");
                    ThrowingFunction<Object, Bundle> callback = new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle params) {
                            boolean status = params.getBoolean("status", false);
                            String message = params.getString("message", "Unknown error occurred!");

                            triggerLoginResponse(ReferralActivity.this, status, message, appSharedAction);
                            return null;
                        }
                    };
                    session.loginAutomatically(callback, "ReferralActivity", ReferralActivity.this);
                    return null;
                }

                if (!status) {
                    Toasty.error(ReferralActivity.this, "Unable to update the server. Please try again.", Toast.LENGTH_LONG).show();
                    return null;
                }

                // Reached only with status true and a code other than the unauthorized one.
                session.setReferredTheApp(true);
                analytics.trackEvent("SHARED_REFERRAL_ON_WHATSAPP", new Bundle());

                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press closes the screen through the same path as the back arrow.
        triggerClose(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_referral);

        analytics.trackEvent("VIEWED_REFERRAL_SCREEN", new Bundle());

        // The layout's logout control is hidden on this screen.
        findViewById(R.id.logoutlayout).setVisibility(View.GONE);

        goToReferralCountView = findViewById(R.id.goToReferralCount);
        // ORs the underline flag into the existing paint flags, so the other flags stay set.
        goToReferralCountView.setPaintFlags(goToReferralCountView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        goToReferralCountView.setText(getResources().getString(R.string.go_to_referral_count));

        goToReferralCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferralActivity.this, UserReferralsActivity.class);
                startActivity(intent);
            }
        });

        shareButton = findViewById(R.id.shareBtn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerShareWhatsapp(ReferralActivity.this);
            }
        });

        copyButton = findViewById(R.id.copyBtn);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerCopyMessage(ReferralActivity.this);
            }
        });

        backArrowLayout = findViewById(R.id.backarrow);

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerClose(ReferralActivity.this);
            }
        });

        referralCodeText = findViewById(R.id.referral_code);
        // Shows the code held by this activity's session object; it is read once here and not
        // refreshed.
        referralCodeText.setText(session.getReferralCode());

        haveReferralButton = findViewById(R.id.haveReferralBtn);
        haveReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who already has a referred-by code gets a toast naming it and never
                // reaches ReferredByActivity.
                if (session.getReferredBy() != null && !session.getReferredBy().isEmpty()) {
                    Toasty.error(ReferralActivity.this, "You have already entered the referral code as " + session.getReferredBy(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ReferralActivity.this, ReferredByActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Close this screen shortly after returning from WhatsApp
        if (requestCode == whatsappRequestCode)
        {
            // finish runs 3000 ms after returning. resultCode is not checked, so the screen closes
            // whether or not the message was sent.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
