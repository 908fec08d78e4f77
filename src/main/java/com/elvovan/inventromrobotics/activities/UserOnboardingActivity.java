/*
 * Onboarding screen that asks for the user's current class in a spinner, and reveals a second
 * spinner of study levels when "Other" is picked. On submit, the answer from whichever spinner
 * applies is saved to the UserSession and a "userOnBoarded" flag is written to shared preferences.
 * The screen then closes one second later.
 */
package com.elvovan.inventromrobotics.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvovan.inventromrobotics.R;

import app.ui.cards.OptionsSpinnerAdapter;
import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import es.dmoral.toasty.Toasty;

public class UserOnboardingActivity extends AppCompatActivity {
    public AnalyticsTracker analytics;
    public UserSession userSession = new UserSession();
    public LinearLayout otherOptionsLayout;
    public Spinner classSpinner;
    public Spinner otherOptionsSpinner;
    public Button submitButton;

    /**
     * Attached only to the class spinner. It greys the shown selection text, then shows the second
     * question for "Other" and hides it for any other entry.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View childView, int position, long id) {
            TextView spinnerText = (TextView) parentView.getChildAt(0);
            if (spinnerText != null) {
                spinnerText.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
            // The picked entry comes from the adapter, so it is there even when spinnerText is null.
            if (parentView.getItemAtPosition(position).equals("Other")) {
                otherOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                otherOptionsLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {}
    };

    public final void setupSpinners() {
        // The second question starts hidden; the class listener reveals it once "Other" is chosen.
        otherOptionsLayout.setVisibility(View.GONE);
        ArrayAdapter classSpinnerAdapter = new OptionsSpinnerAdapter(
                UserOnboardingActivity.this, android.R.layout.simple_spinner_item, UserSession.schoolClasses);
        classSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classSpinnerAdapter);
        classSpinner.setOnItemSelectedListener(itemSelectedListener);

        ArrayAdapter studyingInSpinnerAdapter = new OptionsSpinnerAdapter(
                UserOnboardingActivity.this, android.R.layout.simple_spinner_item, UserSession.studyLevels);
        studyingInSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        otherOptionsSpinner.setAdapter(studyingInSpinnerAdapter);
    }

    /**
     * The second spinner is read only when the class spinner shows "Other", and the placeholder
     * "Click to select" is rejected on whichever spinner is read. For example, class "Other" with
     * the level still on the placeholder bounces the level spinner and saves nothing.
     */
    public final void submitSelection() {
        Spinner spinnerToCheck = classSpinner;
        if (classSpinner.getSelectedItem().equals("Other")) {
            spinnerToCheck = otherOptionsSpinner;
        }
        String selectedClass = spinnerToCheck.getSelectedItem().toString();
        if (selectedClass.equals("Click to select")) {
            Toasty.error(this, "You have not selected your class", Toast.LENGTH_LONG).show();
            YoYo.with(Techniques.Bounce).duration(100).repeat(3).playOn(spinnerToCheck);
            return;
        }

        // Disabling the button stops repeated taps from saving again and scheduling another finish
        // during the one-second wait.
        submitButton.setClickable(false);
        userSession.setCurrentStudyingInClass(selectedClass);
        SharedPreferences.Editor editor = getSharedPreferences(
                "ElvovanRobotics", Context.MODE_PRIVATE).edit();
        // apply() writes the flag in the background; the onboarded flag is stored in the
        // "ElvovanRobotics" preferences.
        editor.putBoolean("userOnBoarded", true);
        editor.apply();
        Toasty.info(this, "Thank you!", Toast.LENGTH_SHORT).show();
        // The no-argument Handler posts to the calling thread's looper, here the UI thread, so the
        // toast has one second before the screen closes.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                finish();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_onboarding);
        analytics = new AnalyticsTracker(this);
        analytics.trackEvent("VIEWED_ONBOARDING_SCREEN", new Bundle());
        otherOptionsLayout = findViewById(R.id.questionTwo);
        classSpinner = findViewById(R.id.currentClass);
        otherOptionsSpinner = findViewById(R.id.otherOptions);
        submitButton = findViewById(R.id.submitBtn);
        // The spinners are set up only after all four views are found, since setupSpinners uses
        // them.
        setupSpinners();
        submitButton.setOnClickListener(view -> submitSelection());
    }
}
