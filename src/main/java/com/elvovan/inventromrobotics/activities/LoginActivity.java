/*
 * Sign-in screen. onCreate builds a UserSession and, when it reports a logged-in user, routes
 * onward without inflating the layout. Both sign-in paths show a progress dialog and hand
 * loginCallback to the session. The callback reads "status" and "message" from the result Bundle
 * and passes them to handleLoginResponse, which dismisses the dialog and either shows the error or
 * tracks the login and calls openNextScreen. The Google path starts the sign-in intent with
 * request code GOOGLE_SIGN_IN and resumes in onActivityResult.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvovan.inventromrobotics.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import app.api.ThrowingFunction;
import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import app.tracking.DialogFactory;
import es.dmoral.toasty.Toasty;

/**
 * The launcher: signs the user in with email and password or with Google, and links to
 * registration and password reset. A session that is already logged in goes straight on.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult uses to tell the Google sign-in result from any other
     * result.
     */
    public static final int GOOGLE_SIGN_IN = 9001;

    public String tag = "LoginActivity";
    public UserSession session;
    public AnalyticsTracker analytics;
    public EditText emailField;
    public EditText passwordField;
    public ProgressDialog progressDialog;

    public ThrowingFunction<Object, Bundle> loginCallback = new ThrowingFunction<Object, Bundle>() {
        @Override
        public Object apply(Bundle data) {
            // A missing status counts as failure, and a missing message falls back to the default
            // text, so the error toast always has something to show.
            handleLoginResponse(data.getBoolean("status", false),
                    data.getString("message", "Login failed. Please try again later."));
            return null;
        }
    };

    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            session.setEmail(emailField.getText().toString().replace(" ", ""));
            session.setPassword(passwordField.getText().toString());
            // The dialog is shown before the request, so it is already up when the callback
            // dismisses it.
            showProgress();
            session.loginUser(loginCallback);
        }
    };

    public View.OnClickListener googleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivityForResult(session.getSignInClient().getSignInIntent(), GOOGLE_SIGN_IN);
        }
    };

    public void showProgress() {
        // Each call creates a new dialog and replaces the field, so handleLoginResponse dismisses
        // only the latest one.
        progressDialog = new DialogFactory().createProgressDialog(this, "Please wait...", "Logging you in");
        progressDialog.show();
    }

    /**
     * A successful login goes on to Home, or to VerifyUser while the account is unverified; a
     * failed one shows the server's message and stays here.
     */
    public void handleLoginResponse(boolean success, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!success) {
            // Marks the session as not logged in, so the next onCreate shows the form instead of
            // skipping ahead.
            session.setLoggedIn(false);
            Log.e(tag, "Unable to log in user: " + message);
            Toasty.error(this, message, Toast.LENGTH_LONG, true).show();
            return;
        }
        // The login event is tracked only on success.
        analytics.trackEvent("USER_LOGIN", new Bundle());
        openNextScreen();
    }

    public void openNextScreen() {
        if (session.isVerifiedUser()) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, VerifyUser.class));
        }
        // finish() removes this screen from the back stack, so Back from the next screen does not
        // return to login.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. The dialog is shown whatever the resultCode, and the
        // session's Google handler is given loginCallback to report the outcome.
        if (requestCode == GOOGLE_SIGN_IN) {
            showProgress();
            session.handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data),
                    loginCallback, this, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession();
        analytics = new AnalyticsTracker(this);
        // On this path the view fields are never bound, and openNextScreen finishes the activity
        // at once.
        if (session.isLoggedIn()) {
            openNextScreen();
            return;
        }
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.emailField);
        passwordField = findViewById(R.id.passwordField);
        findViewById(R.id.loginBtn).setOnClickListener(loginClickListener);
        findViewById(R.id.googleSignInBtn).setOnClickListener(googleClickListener);
        // Registration and password reset open on top without finishing, so Back returns to this
        // form.
        findViewById(R.id.registerLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.forgotPasswordLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }
}
