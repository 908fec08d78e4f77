/*
 * Launches the app the way a device would, then records what its first screen shows. start()
 * brings up the backend and stories servers. It then calls launch(), which resolves the package's
 * launch intent and drives that activity through its lifecycle with Robolectric. Finally it walks
 * the window's view tree with printText() and draws the decor view into a PNG under target. The
 * servers start before launch so that requests made while the activity sets up find them
 * listening, and they are stopped once the image is written.
 */
package com.elvovan.inventromrobotics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import backend.BackendServer;
import stories.StoriesServer;

/**
 * The app's start (README): the stand-in servers run, the settings point at them, Robolectric
 * builds the Application and launches the manifest's launcher activity; the screen's text is
 * printed and a PNG of it written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer backend = HomeFlow.startBackend();
        StoriesServer stories = StoriesFlow.startStories();
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printText(root);
        // The bitmap takes the decor view's laid-out size, which launch() has produced. NATIVE
        // graphics mode makes draw() paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
        stories.stop();
        backend.stop();
    }

    /** Starts the activity the manifest names as the launcher, as Android's home screen would. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent names the activity the manifest marks as MAIN/LAUNCHER. Its class is loaded
        // by name and narrowed with asSubclass, which throws ClassCastException for a class that
        // is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the activity visible. Idling
        // the main looper afterwards runs work those steps posted.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first walk that skips any non-visible view together with its whole subtree. A TextView
     * prints its text, or its hint in parentheses when the text is empty, or nothing when both are
     * absent. For example, an empty EditText with hint Email prints "EditText: (Email)".
     */
    static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : null;
            if (shown != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
