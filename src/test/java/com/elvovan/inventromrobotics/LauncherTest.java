/*
 * Checks that launching the app starts on LoginActivity and that its password login and Google
 * sign-in buttons are present.
 */
package com.elvovan.inventromrobotics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.elvovan.inventromrobotics.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts, as Android would start it, on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsOnTheLoginScreen() throws Exception {
        Activity activity = Start.launch();
        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.loginBtn));
        assertNotNull(activity.findViewById(R.id.googleSignInBtn));
    }
}
