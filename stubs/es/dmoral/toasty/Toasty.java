/*
 * Unlike the Toasty library, which draws its own toast layout with an icon, each method here
 * returns a platform Toast with only its background tinted, and withIcon is ignored.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (not served), under its own name: each method makes a toast of
 * the message, tinted by its kind, that the caller shows.
 */
public class Toasty {

    private static Toast make(Context context, CharSequence message, int duration, int tint) {
        Toast toast = Toast.makeText(context, message, duration);
        if (tint != 0 && toast.getView() != null && toast.getView().getBackground() != null) {
            toast.getView().getBackground().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0xD5, 0x00, 0x00));
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return error(context, message, duration);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.rgb(0xFF, 0xA9, 0x00));
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0x3F, 0x51, 0xB5));
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.rgb(0x38, 0x8E, 0x3C));
    }
}
