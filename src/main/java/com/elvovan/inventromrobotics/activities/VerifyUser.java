/*
 * Screen for a signed-in user whose account still awaits verification: it shows the session email
 * and wires the refresh, resend and logout buttons. Refresh reruns the session's automatic login
 * behind a progress dialog, at most maxRetries times, and the callback hands status and message to
 * handleLoginResponse. That method closes the dialog. It moves on to HomeActivity when the session
 * reports a verified user and warns when it does not. On failure it marks the session logged out
 * and shows the error.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovan.inventromrobotics.R;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ThrowingFunction;
import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import app.tracking.DialogFactory;
import es.dmoral.toasty.Toasty;

public class VerifyUser extends AppCompatActivity {

    public String tag = "VerifyUser";
    public int maxRetries = 3;
    public int retryCount = 0;

    public TextView messageView;
    public AnalyticsTracker analytics;
    public UserSession session = new UserSession();
    public View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The count rises before the check. With maxRetries 3, clicks one to three recheck and
            // the fourth and later only show the error. Nothing in this class resets the count.
            retryCount += 1;
            if (retryCount > maxRetries) {
                Toasty.error(VerifyUser.this, "You have exceeded max retries for checking.", Toast.LENGTH_LONG).show();
            } else {
                progressDialog = new DialogFactory().createProgressDialog(VerifyUser.this, "Please wait...", "Rechecking your verification status");
                progressDialog.show();
                session.loginAutomatically(new ThrowingFunction<Object, Bundle>() {
                    @Override
                    public Object apply(Bundle data) {
                        // Missing keys fall back to a failed status and a generic message.
                        boolean success = data.getBoolean("status", false);
                        String message = data.getString("message", "Unknown error occurred!");
                        handleLoginResponse(success, message);
                        return null;
                    }
                }, tag, VerifyUser.this);
            }
        }
    };

    public static String getTag(VerifyUser verifyUser) {
        return verifyUser.tag;
    }

    public void handleLoginResponse(boolean success, String message) {
        Log.d(tag, "Handling login response");
        // Assumes progressDialog was set by the refresh listener before the login call.
        progressDialog.dismiss();

        if (success) {
            if (session.isVerifiedUser()) {
                Toasty.success(this, "Your account is verified!", Toast.LENGTH_SHORT, true).show();
                analytics.trackEvent("VERIFICATION_COMPLETED", new Bundle());
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                // Login succeeded but verification is still pending, so the screen stays for
                // another retry.
                Toasty.warning(this, "Your account is not yet verified!", Toast.LENGTH_SHORT, true).show();
            }
        } else {
            session.setLoggedIn(false);
            Log.e(tag, "Unable to log in user.");
            Log.e(tag, message);
            Toasty.error(this, message, Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Resending is only announced with a toast; no request is made here.
     */
    public View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toasty.info(VerifyUser.this, "Resending the email", Toast.LENGTH_SHORT).show();
        }
    };

    public ProgressDialog progressDialog;
    /**
     * Created while this activity is being constructed. The listener only keeps the reference and
     * uses it later for the tag, the dialog context and finish.
     */
    public View.OnClickListener logoutClickListener = new LogoutClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_user);

        analytics = new AnalyticsTracker(this);
        analytics.trackEvent("VERIFICATION_VIEWED", new Bundle());

        // get references to fields
        messageView = findViewById(R.id.registrationMessage);

        String displayMessage = getResources().getString(R.string.register_success_msg, session.getEmail());
        messageView.setText(displayMessage);

        findViewById(R.id.logoutlayout).setOnClickListener(this.logoutClickListener);
        // Of the back arrow and logout controls, only logout is active on this screen.
        findViewById(R.id.backarrow).setVisibility(View.GONE);
        findViewById(R.id.refreshBtn).setOnClickListener(refreshClickListener);
        findViewById(R.id.resendBtn).setOnClickListener(resendClickListener);
    }


}
