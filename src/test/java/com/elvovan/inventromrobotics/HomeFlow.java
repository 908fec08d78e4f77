package com.elvovan.inventromrobotics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.elvovan.inventromrobotics.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.model.Topic;
import app.model.TopicGroup;
import app.model.UserSession;
import app.tracking.ApiClient;
import backend.BackendServer;

/** Shared steps of the home and referral tests: sign in as the app does and open its screens. */
public final class HomeFlow {

    private HomeFlow() {}

    /** The controller of the HomeActivity opened last (a recreate puts a new instance in it). */
    public static ActivityController<HomeActivity> controller;

    /**
     * These URLs must be set before any session or screen makes a request.
     */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start();
        ApiClient.authBaseUrl = backend.authBaseUrl();
        ApiClient.apiBaseUrl = backend.apiBaseUrl();
        return backend;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Work runs on real background threads, so waiting uses a wall-clock deadline. The sleep
        // gives those threads time to post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more pass runs the callbacks posted while the condition was being checked.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in on the login screen; a password of null signs in with Google (the token is the e-mail). */
    public static void logIn(String email, String password) {
        // The Google path skips the login screen and calls the session directly. The e-mail is
        // stored before the login call.
        if (password == null) {
            Bundle[] reply = new Bundle[1];
            UserSession session = new UserSession();
            session.setEmail(email);
            session.loginWithGoogle(email, b -> reply[0] = b);
            waitFor(() -> reply[0] != null);
            return;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen finishes only after a successful login.
        waitFor(login::isFinishing);
    }

    /** Opens HomeActivity the way the launcher does for a logged-in user. */
    public static HomeActivity launchHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // For a logged-in user the login screen starts HomeActivity itself. Its intent is reused
        // so the extras match a real start.
        Intent intent = shadowOf(login).getNextStartedActivity();
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    /** Opens HomeActivity and waits for the course list (or for the screen to give up). */
    public static HomeActivity openHome() {
        HomeActivity home = launchHome();
        // A finishing screen ends the wait too, which covers the failed-login and logout paths.
        waitFor(() -> !home.modules.isEmpty() || home.isFinishing());
        return home;
    }

    public static HomeActivity home(String email, String password) {
        logIn(email, password);
        return openHome();
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // With no started activity, this gives a clear failure instead of a NullPointerException.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Topic topic(HomeActivity home, int id) {
        for (TopicGroup module : home.modules) for (Topic t : module.getItems()) if (t.getId() == id) return t;
        throw new AssertionError("no topic " + id);
    }

    /** The class (or, for a view intent, the address) of what the activity started last. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A view intent has no component, so its data address is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs what the button's handler posted.
        ShadowLooper.idleMainLooper();
    }
}
