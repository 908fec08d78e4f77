/*
 * Registration screen that collects names, phone, email, an optional referral code and a password,
 * and checks them in a fixed order when Register is tapped. Once every check passes, the values
 * are copied into a UserSession, which sends the registration and reports back through a callback
 * Bundle. handleRegistrationResponse reads that Bundle: it either shows the error, or logs
 * analytics events and moves on to verification or the home screen. A progress dialog opened
 * before the request is closed when the response arrives, and a terms checkbox with its own
 * listener must be ticked before the request is sent.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.elvovan.inventromrobotics.R;

import app.api.ThrowingFunction;
import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.tracking.DialogFactory;

import java.util.Locale;
import es.dmoral.toasty.Toasty;

public class RegisterActivity extends AppCompatActivity {
    public AnalyticsTracker analytics;
    /**
     * Starts as accepted. Each tap on the check view flips it and swaps the check and uncheck
     * drawables, and the register tap stops while it is false.
     */
    public boolean termsAccepted = true;
    public String logTag = "registerActivity";
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText phoneField;
    public EditText emailField;
    public EditText referredByField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout emailLayout;
    public ProgressDialog progressDialog;
    public ImageView tncCheckView;
    /**
     * Holds the form values set just before registration; handleRegistrationResponse later reads
     * the referral code and verification state from this same instance.
     */
    public UserSession userSession = new UserSession();
    public View.OnClickListener tncLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String websiteUrl = getString(R.string.tnc_website);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The link is first aimed at one fixed browser package. If no activity handles that,
            // the catch clears the package so any app that views URLs can open it.
            intent.setPackage("com.android.chrome");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                startActivity(intent);
            }
        }
    };
    public View.OnClickListener tncCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!termsAccepted) {
                tncCheckView.setBackground(getResources().getDrawable(R.drawable.check));
                termsAccepted = true;
            } else {
                tncCheckView.setBackground(getResources().getDrawable(R.drawable.uncheck));
                termsAccepted = false;
            }
        }
    };
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    public View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All spaces are removed from every field, not just at the ends, so "Ann Marie" is
            // checked and sent as "AnnMarie", and a password typed as "ab cd ef" becomes the six
            // characters "abcdef".
            String firstName = firstNameField.getText().toString().replace(" ", "");
            String lastName = lastNameField.getText().toString().replace(" ", "");
            String phoneNumber = phoneField.getText().toString().replace(" ", "");
            String email = emailField.getText().toString().replace(" ", "");
            // The referral code is also upper-cased with the root locale, so "ab12" becomes "AB12"
            // whatever the device language. It has no length check and may be empty.
            String referredBy = referredByField.getText().toString().replace(" ", "").toUpperCase(Locale.ROOT);
            String password = passwordField.getText().toString().replace(" ", "");
            String confirmPassword = confirmPasswordField.getText().toString().replace(" ", "");

            // Checks run top to bottom and the first failure returns, so only one field is flagged
            // per tap. Each failure bounces that field, shows a toast and sets an inline error.
            if (firstName.length() < 3) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(firstNameField);
                Toasty.error(RegisterActivity.this, "Please enter your first name with at-least 3 characters!",
                        Toast.LENGTH_SHORT, true).show();
                firstNameField.setError("Please enter your name");
                return;
            }

            if (lastName.length() < 3) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(lastNameField);
                Toasty.error(RegisterActivity.this, "Please enter your last name with at-least 3 characters!",
                        Toast.LENGTH_SHORT, true).show();
                lastNameField.setError("Please enter your name");
                return;
            }

            // After spaces are stripped, the number must be 10 or 11 characters long; a
            // 9-character entry fails here. The characters are not checked to be digits.
            if (phoneNumber.length() < 10 || phoneNumber.length() > 11) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(phoneField);
                Toasty.error(RegisterActivity.this, "Please enter your 10 digit phone number!",
                        Toast.LENGTH_SHORT, true).show();
                phoneField.setError("Please enter a valid phone number");
                return;
            }

            // An empty email gets its own message before the format check in Utils.isValidEmail
            // runs.
            if (email.length() < 1) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(emailField);
                Toasty.error(RegisterActivity.this, "Please enter your email ID!", Toast.LENGTH_SHORT, true).show();
                emailField.setError("Please enter your email ID");
                return;
            }

            if (!Utils.isValidEmail(email)) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(emailField);
                Toasty.error(RegisterActivity.this, "Please enter a valid email ID!", Toast.LENGTH_SHORT, true).show();
                emailField.setError("Please enter valid email ID");
                return;
            }

            if (password.length() < 6) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(passwordField);
                Toasty.error(RegisterActivity.this, "Please enter your password with at-least 6 characters!",
                        Toast.LENGTH_SHORT, true).show();
                passwordField.setError("Please enter valid password");
                return;
            }

            // Both values are compared after losing their spaces, so "abc def" and "abcdef" count
            // as matching.
            if (!confirmPassword.equals(password)) {
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(confirmPasswordField);
                Toasty.error(RegisterActivity.this, "Confirmation password does not match!",
                        Toast.LENGTH_SHORT, true).show();
                confirmPasswordField.setError("Confirmation password does not match");
                return;
            }

            // The terms check runs last, after every field check passes. It bounces both the
            // checkbox and its label instead of setting a field error.
            if (!termsAccepted) {
                Toasty.error(RegisterActivity.this, "Please accept the terms and conditions to proceed!",
                        Toast.LENGTH_SHORT, true).show();
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(findViewById(R.id.tncCheck));
                YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(findViewById(R.id.tnc_text));
                return;
            }

            // The dialog stays up until handleRegistrationResponse dismisses it, which is the only
            // place it is closed.
            progressDialog = new DialogFactory().createProgressDialog(RegisterActivity.this, "Please wait...", "Attempting to register");
            progressDialog.show();
            // All six values are set on the session before registerUser is called, so the session
            // holds the validated form values when the request starts.
            getUserSession(RegisterActivity.this).setEmail(email);
            getUserSession(RegisterActivity.this).setPassword(password);
            getUserSession(RegisterActivity.this).setFirstName(firstName);
            getUserSession(RegisterActivity.this).setLastName(lastName);
            getUserSession(RegisterActivity.this).setMobileNumber(phoneNumber);
            getUserSession(RegisterActivity.this).setReferredBy(referredBy);
            // The callback's Bundle is passed through the static forwarder to
            // handleRegistrationResponse; the null it returns is not used.
            getUserSession(RegisterActivity.this).registerUser(
                    new ThrowingFunction<Object, Bundle>() {
                        @Override
                        public Object apply(Bundle bundle) {
                            forwardRegistrationResponse(RegisterActivity.this, bundle);
                            return null;
                        }
                    }
            );
        }
    };

    public static UserSession getUserSession(RegisterActivity registerActivity) {
        return registerActivity.userSession;
    }

    public static void forwardRegistrationResponse(RegisterActivity activity, Bundle bundle) {
        activity.handleRegistrationResponse(bundle);
    }

    public final void setHintText(TextInputLayout field, String hint) {
        field.setHint(hint);
    }

    /**
     * Reads "status" (false if absent) and "message" (a fixed fallback if absent) from the bundle.
     * On failure the message is shown and the form stays open for another try. On success the
     * session is marked logged in and the screen is replaced.
     */
    public final void handleRegistrationResponse(Bundle bundle) {
        progressDialog.dismiss();
        Log.d(logTag, "Handling registration response");
        boolean status = bundle.getBoolean("status", false);
        String message = bundle.getString("message", "Unable to register. Please try again later or contact support@company.example");
        if (!status) {
            Toasty.error(RegisterActivity.this, message, Toast.LENGTH_SHORT, true).show();
            return;
        }

        // Registration and login events are logged only for an accepted registration.
        analytics.trackEvent("USER_REGISTRATION", new Bundle());
        analytics.trackEvent("USER_LOGIN", new Bundle());
        // Only a non-empty referral code adds the extra event. The code came from the form, so an
        // empty field skips it.
        if (!userSession.getReferredBy().isEmpty()) {
            analytics.trackEvent("UPDATED_REFERRED_BY", new Bundle());
        }

        userSession.setLoggedIn(true);
        // Unverified users go to VerifyUser with a fixed prompt instead of the server message.
        // Verified users see the server message and reach HomeActivity. Both paths call finish, so
        // Back does not return to the form.
        if (!userSession.isVerifiedUser()) {
            Toasty.success(this, "Please verify your account to proceed", Toast.LENGTH_SHORT, true).show();
            Intent intent = new Intent(this, VerifyUser.class);
            startActivity(intent);
            finish();
            return;
        }
        Toasty.success(this, message, Toast.LENGTH_SHORT, true).show();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The tracker is built before its first event is logged. The listeners are attached here,
        // and the fields they use are assigned in this same method before any tap can run them.
        analytics = new AnalyticsTracker(this);
        analytics.trackEvent("VIEWED_USER_REGISTRATION_SCREEN", new Bundle());
        // tncCheckView must be set because tncCheckListener changes its background.
        tncCheckView = findViewById(R.id.tncCheck);
        findViewById(R.id.tnc_text).setOnClickListener(tncLinkListener);
        findViewById(R.id.tncCheck).setOnClickListener(tncCheckListener);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        findViewById(R.id.registerbutton).setOnClickListener(registerClickListener);
        firstNameField = findViewById(R.id.firstname);
        firstNameLayout = findViewById(R.id.firstnameLayout);
        lastNameField = findViewById(R.id.lastname);
        lastNameLayout = findViewById(R.id.lastnameLayout);
        phoneField = findViewById(R.id.phone);
        phoneLayout = findViewById(R.id.phoneLayout);
        emailField = findViewById(R.id.email);
        emailLayout = findViewById(R.id.emailLayout);
        referredByField = findViewById(R.id.referred_by);
        passwordField = findViewById(R.id.password);
        confirmPasswordField = findViewById(R.id.confirm_password);
        // For student users, the four labelled layouts get hints that ask for the student's names
        // and a parent's phone and email.
        if (userSession.isStudentUser()) {
            setHintText(firstNameLayout, "First Name of the student");
            setHintText(lastNameLayout, "Last Name of the student");
            setHintText(phoneLayout, "Parent's Mobile number");
            setHintText(emailLayout, "Parent's Email");
        }
    }
}
