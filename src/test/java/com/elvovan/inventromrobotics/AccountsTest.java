/*
 * Drives the login, Google sign-in, register, forgot-password, verify and onboarding screens under
 * Robolectric against one BackendServer started for the whole class. Each test fills fields with
 * setText, clicks buttons with performClick, and then either waits for the next launched screen or
 * checks the latest toast. Login state is shared across tests through what a fresh UserSession
 * reports, so some tests clear preferences first. That way a leftover session from an earlier test
 * does not mask the result.
 */
package com.elvovan.inventromrobotics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.elvovan.inventromrobotics.HomeFlow.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;

import com.elvovan.inventromrobotics.activities.ForgotPasswordActivity;
import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.elvovan.inventromrobotics.activities.LoginActivity;
import com.elvovan.inventromrobotics.activities.RegisterActivity;
import com.elvovan.inventromrobotics.activities.UserOnboardingActivity;
import com.elvovan.inventromrobotics.activities.VerifyUser;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import app.api.ApiService;
import app.model.UserSession;
import app.tracking.ApiClient;
import backend.BackendServer;

/** The account jobs, from the screens a user sees, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Started once before all tests and stopped after them. Accounts it creates, such as
     * verification links, persist between tests.
     */
    static BackendServer backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = HomeFlow.startBackend();
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    /**
     * Waits until the activity has launched something, then pops that intent. A second call
     * therefore waits for the following launch, not the same one.
     */
    static String nextScreen(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns right after the click. The login reply arrives asynchronously, so callers wait on
     * nextScreen or a toast.
     */
    static LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.emailField)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithPasswordReachesHome() throws Exception {
        LoginActivity activity = login("ada@example.com", "ada12345");
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
        // A new UserSession object still reports logged in, so the state outlives the activity's
        // own objects.
        assertTrue(new UserSession().isLoggedIn());
    }

    @Test
    public void unverifiedAccountGoesToVerifyAndWrongPasswordStays() throws Exception {
        assertEquals(VerifyUser.class.getName(), nextScreen(login("bob@example.com", "bob12345")));
        // Clears the session left by the previous login, so the logged-out check below reflects
        // only the wrong-password attempt.
        new UserSession().clearPreferences();
        LoginActivity wrong = login("ada@example.com", "not-her-password");
        waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertFalse(new UserSession().isLoggedIn());
    }

    @Test
    public void refusedLoginsLeaveTheSessionLoggedOut() {
        new UserSession().clearPreferences();
        UserSession session = new UserSession();
        session.setEmail("ada@example.com");
        session.setPassword("not-her-password");
        // A one-element array lets the callback lambda store the reply while the local reference
        // stays effectively final.
        Bundle[] reply = new Bundle[1];
        session.loginUser(b -> reply[0] = b);
        waitFor(() -> reply[0] != null);
        assertFalse(reply[0].getBoolean("status"));
        assertFalse(new UserSession().isLoggedIn());

        // Reset so the wait below only ends on the Google reply, not the earlier one.
        reply[0] = null;
        session.loginWithGoogle("not-an-id-token", b -> reply[0] = b);
        waitFor(() -> reply[0] != null);
        assertEquals("Invalid Google id token.", reply[0].getString("message"));
        assertFalse(new UserSession().isLoggedIn());
        assertFalse(new UserSession().isGoogleLogin());
    }

    @Test
    public void verboseLoggingSwitchedOffLogsNoMoreBodies() throws Exception {
        // The service is built while verbose logging is on, and the flag is turned off afterwards.
        // The login that follows must log no line containing the password.
        ApiClient.verboseLogging = true;
        ApiClient.createService(ApiService.class, ApiClient.authBaseUrl);
        ApiClient.verboseLogging = false;
        ShadowLog.clear();
        nextScreen(login("ada@example.com", "ada12345"));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("ada12345")));
    }

    @Test
    public void googleSignInLogsInWithTheAccountGoogleHandsBack() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.googleSignInBtn).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pops the same launch from the plain started-activity queue, so the later nextScreen sees
        // the screen opened after the result.
        shadowOf(activity).getNextStartedActivity();
        // What Google's sign-in screen would hand back: the test's own account (GAPS: Google's
        // service can't be had; the stand-in takes the id token as the email).
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"tokenId\":\"cyra@example.com\","
                + "\"email\":\"cyra@example.com\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"cyra\",\"grantedScopes\":[]}");
        // The sign-in result carries the account under the extra name googleSignInAccount, which
        // the activity reads when handling RESULT_OK.
        Intent result = new Intent().putExtra("googleSignInAccount", account);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
        assertTrue(new UserSession().isGoogleLogin());
    }

    @Test
    public void registerChecksEachFieldThenRegisters() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        // Each row holds a view id name, the text to type, and either the toast expected after
        // pressing register or null to type without pressing. Validation reports the first failing
        // field in order. After the last name "Turing" is valid, for example, the phone number is
        // the first missing field.
        String[][] steps = {
                {"firstname", "Al", "Please enter your first name with at-least 3 characters!"},
                {"firstname", "Alan", null},
                {"lastname", "Tu", "Please enter your last name with at-least 3 characters!"},
                {"lastname", "Turing", "Please enter your 10 digit phone number!"},
                {"phone", "98765", "Please enter your 10 digit phone number!"},
                {"phone", "9876543210", "Please enter your email ID!"},
                {"email", "alan@", "Please enter a valid email ID!"},
                {"email", "alan@example.com", "Please enter your password with at-least 6 characters!"},
                {"password", "enigma1", "Confirmation password does not match!"},
                {"confirm_password", "enigma1", null},
        };
        for (String[] step : steps) {
            // getIdentifier turns the id name from the row into the resource id.
            type(activity, activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
            if (step[2] != null) {
                activity.findViewById(R.id.registerbutton).performClick();
                assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // After this click, pressing register asks for the terms, so the box starts checked and
        // the click clears it. The second click checks it again.
        activity.findViewById(R.id.tncCheck).performClick();
        activity.findViewById(R.id.registerbutton).performClick();
        assertEquals("Please accept the terms and conditions to proceed!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tncCheck).performClick();
        activity.findViewById(R.id.registerbutton).performClick();
        assertEquals(VerifyUser.class.getName(), nextScreen(activity));
        // Registering must make the backend record a verification link for the new email.
        assertTrue(backend.verificationLink("alan@example.com") != null);
    }

    @Test
    public void forgotPasswordRefusesBadEmailAndShowsTheReply() throws Exception {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(activity, R.id.emailId, "ada@");
        activity.findViewById(R.id.resetBtn).performClick();
        assertEquals("Please enter a valid email ID!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.emailId, "ada@example.com");
        // The reply message stays hidden until a reset request has been answered.
        assertEquals(View.GONE, activity.messageView.getVisibility());
        activity.findViewById(R.id.resetBtn).performClick();
        // alreadyReset is set once the reply has been handled, so the visibility checks below run
        // after it.
        waitFor(() -> activity.alreadyReset);
        assertEquals(View.VISIBLE, activity.messageView.getVisibility());
        assertEquals(activity.getString(R.string.reset_link_sent), activity.messageView.getText().toString());
        assertTrue(backend.passwordResetLink("ada@example.com") != null);
    }

    @Test
    public void verifyRefreshesUntilVerifiedAndLogsOut() throws Exception {
        String email = "dora@example.com";
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.firstname, "Dora");
        type(register, R.id.lastname, "Explorer");
        type(register, R.id.phone, "9876543211");
        type(register, R.id.email, email);
        type(register, R.id.password, "maps123");
        type(register, R.id.confirm_password, "maps123");
        register.findViewById(R.id.registerbutton).performClick();
        // Waits for the register screen to launch its next screen, which means the account exists
        // before verification is tried.
        nextScreen(register);

        VerifyUser verify = Robolectric.setupActivity(VerifyUser.class);
        verify.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> "Your account is not yet verified!".equals(ShadowToast.getTextOfLatestToast()));
        // Fetching the recorded link marks the account verified, so the next refresh moves on to
        // the home screen.
        try (InputStream in = new URL(backend.verificationLink(email)).openStream()) {
            in.readAllBytes();
        }
        verify.findViewById(R.id.refreshBtn).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(verify));

        // The resend, logout and dialog checks below reuse the same VerifyUser screen after it has
        // launched home.
        verify.findViewById(R.id.resendBtn).performClick();
        assertEquals("Resending the email", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.logoutlayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(verify));
        assertFalse(new UserSession().isLoggedIn());
        // Accepts either a null or an empty stored email after logout.
        assertEquals("", new UserSession().getEmail() == null ? "" : new UserSession().getEmail());
    }

    @Test
    public void onboardingRefusesThePlaceholderAndSavesAChoice() throws Exception {
        UserOnboardingActivity activity = Robolectric.setupActivity(UserOnboardingActivity.class);
        Spinner classes = activity.findViewById(R.id.currentClass);
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("You have not selected your class", ShadowToast.getTextOfLatestToast());

        // Picks the last class entry, which shows the second question. idleMainLooper runs the
        // selection callback that changes its visibility.
        classes.setSelection(UserSession.schoolClasses.length - 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.questionTwo).getVisibility());
        ((Spinner) activity.findViewById(R.id.otherOptions)).setSelection(2);
        activity.findViewById(R.id.submitBtn).performClick();
        // Choosing index 2 of the second spinner saves "12th" as the class and marks the user as
        // not a student.
        assertEquals("12th", new UserSession().getCurrentStudyingInClass());
        assertFalse(new UserSession().isStudentUser());
    }
}
