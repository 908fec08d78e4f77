/*
 * Shows a banner that inflates the top_bar layout into itself. It holds an HTML message, an icon
 * that hides the banner when tapped, and a countdown to an expiry date. setExpiry stores the date,
 * starts the countdown for the milliseconds left, and hides the content when the countdown ends or
 * the date has already passed. resume restarts the countdown from the stored date. setRedirectUrl
 * makes a tap on the content open a URL through Utils.openInBrowser. reset puts text, colours,
 * timer and redirect back to their defaults.
 */
package com.elvovan.inventromrobotics.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import cn.iwgang.countdownview.CountdownView;

import com.elvovan.inventromrobotics.R;

import app.tracking.Utils;

import cn.iwgang.countdownview.DynamicConfig;

import java.util.Date;

public class TopBar extends ConstraintLayout {
    public View rootView;
    public ConstraintLayout contentLayout;
    public ConstraintLayout timeLayout;
    public TextView messageView;
    public TextView timerPrefixView;
    public CountdownView countdownView;
    public Context context;
    public ImageView iconView;
    /**
     * A null value means no timer is set, so resume does nothing.
     */
    public Date expiry = null;
    public TopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs in the constructor so every view field is set before any setter can use it.
        initViews();
    }

    public void setTimerPrefix(String prefix){
        timerPrefixView.setText(prefix);
    }
    public void setMessageTextColor(int color){
        messageView.setTextColor(color);
    }
    public void setIconColor(int color){
        iconView.setColorFilter(color);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        contentLayout.setBackgroundColor(color);
    }

    public void setTimerTextColor(int color) {
        DynamicConfig.Builder builder = new DynamicConfig.Builder();
        builder.setTimeTextColor(color);
        builder.setSuffixTextColor(color);
        countdownView.dynamicShow(builder.build());
    }

    public void setMessage(String message) {
        // HTML tags in the message are rendered as styled text rather than shown literally.
        messageView.setText(HtmlCompat.fromHtml(message,HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    public void show() {
        rootView.setVisibility(VISIBLE);
    }

    public void showCloseButton() {
        iconView.setVisibility(VISIBLE);
    }

    public void showTimeLayout() {
        timeLayout.setVisibility(VISIBLE);
    }
    /**
     * Recomputes the remaining time from the current clock, so the countdown reflects time that
     * passed while it was stopped.
     */
    public void resume() {
        if (expiry==null){
            Log.d("TopBar", "updateExpiry: Expires on is null");
            return;
        }
        setExpiry(expiry);
    }
   public void openUri(Uri uri){
        Utils.openInBrowser(context,uri);
   }

    public void hideRoot() {

        rootView .setVisibility(GONE);

    }

    public void hideCloseButton() {

       iconView.setVisibility(GONE);

    }

    public void hideTimeLayout() {

        timeLayout.setVisibility(GONE);

    }

    public final void initViews () {
        // Because a non-null root is passed and attached, inflate returns this TopBar itself, so
        // hideRoot hides the whole bar.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_bar,this);
        contentLayout =  rootView.findViewById(R.id.topBarLayout);
        timeLayout = rootView.findViewById(R.id.topBarTimeLayout);
        messageView = rootView.findViewById(R.id.topBarMessage);
        // A TextView set to marquee ellipsizing scrolls only while selected.
        messageView.setSelected(true);
        countdownView = rootView.findViewById(R.id.topBarTimer);
        timerPrefixView = findViewById(R.id.timerPrefix);
        iconView = findViewById(R.id.topBarIcon);
        // Tapping the icon hides the whole bar, not just the icon.
        iconView.setOnClickListener(view-> {

            hideRoot();
        });
    }
    public void setExpiry(Date expiry) {
        this.expiry = expiry;
        // Each call replaces the previous end listener; when the countdown finishes, hideTimer
        // hides the content.
        countdownView.setOnCountdownEndListener((cv)->{
            Log.d("TopBar", "setExpiry: Timer expired. Hiding it.");
          hideTimer();
        });
        Date currentDate = new Date();
        // The remaining time is in milliseconds; an expiry 90 seconds ahead gives 90000, while any
        // date at or before now gives 0 or less and is treated as already expired.
        long duration = expiry.getTime()-currentDate.getTime();
        if (duration<1){
            Log.e("TopBar", "setExpiry: Error: Timer is already expired");
            hideTimer();
            return;
        }
        // hideTimer may have hidden the content earlier, so it is shown again before the countdown
        // starts.
        contentLayout.setVisibility(VISIBLE);
        showTimeLayout();
        countdownView.start(duration);
    }

    public void hideTimer() {
        countdownView.stop();
        // Hides the whole content layout, which also hides the message, not only the time section.
        contentLayout.setVisibility(GONE);
    }
    public void stopTimer() {
        countdownView.stop();

    }

    public void reset() {
        setMessage("");
        setTimerPrefix("");
        setBackgroundColor(context.getResources().getColor(R.color.md_dark_cards));
        setMessageTextColor(context.getResources().getColor(R.color.white));
        stopTimer();
        // The date is cleared after the timer stops, so a later resume logs and returns instead of
        // restarting it.
        expiry = null;
        hideTimeLayout();
        setRedirectUrl("");
    }

    public void setRedirectUrl(String url){
        // Null or empty removes any tap action; an invalid URL returns below and leaves any
        // earlier listener in place.
        if (url==null||url.equals("")){
            Log.d("TopBar", "setRedirectUrl: Removing redirect for topbar.");
            contentLayout.setOnClickListener(null);

            return;
        }
        if (!URLUtil.isValidUrl(url)){
            Log.e("TopBar", "setRedirectUrl: Not a valid URL. Will not redirect.");
            return;
        }
        // The parsed Uri is captured once here and reused on every tap.
        Uri uri = Uri.parse(url);
        contentLayout.setOnClickListener(view -> {
            openUri(uri);
        });

    }
}
