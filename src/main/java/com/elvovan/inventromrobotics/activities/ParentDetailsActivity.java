/*
 * Collects a parent's details into a Bundle and posts it through UserSession.updateParentDetails.
 * onCreate binds the fields, fills the relation spinner from UserSession.parentRelations and
 * pre-fills the class from the session. The submit button runs submitDetails, which checks only
 * the relation locally, shows a progress dialog and sends the form. handleUpdateResponse dismisses
 * the dialog, then either shows the error and keeps the form open, or records the flag, tracks the
 * event and closes the screen.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvovan.inventromrobotics.R;

import app.api.ThrowingFunction;
import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import app.tracking.DialogFactory;
import app.ui.cards.OptionsSpinnerAdapter;
import es.dmoral.toasty.Toasty;

/**
 * Form for the parent's details that unlock the PARENT_DETAILS_NOT_FILLED topics. The fields are
 * posted through UserSession.updateParentDetails; the server checks them and its message is shown
 * when it refuses them.
 */
public class ParentDetailsActivity extends AppCompatActivity {
    public AnalyticsTracker analytics;
    /**
     * Created with the activity, before onCreate runs.
     */
    public UserSession userSession = new UserSession();
    public Spinner relationSpinner;
    public EditText firstNameInput, lastNameInput, emailInput, phoneInput, schoolInput, studyingInInput,
            cityInput, stateInput, pincodeInput;
    public Button submitButton;
    public ProgressDialog progressDialog;

    public final void submitDetails() {
        // Relies on the spinner having a selection, so parentRelations must not be empty; the
        // item's toString() is the text sent as "relation".
        String relation = relationSpinner.getSelectedItem().toString();
        // Only this relation text is refused here. Every other field is sent as typed, even when
        // empty, and left to the server to judge.
        if (relation.equals("Click to select")) {
            Toasty.error(this, "Please select your relation", Toast.LENGTH_LONG).show();
            return;
        }

        // These keys are what updateParentDetails receives, so renaming a key changes what it
        // gets.
        Bundle data = new Bundle();
        data.putString("first_name", firstNameInput.getText().toString());
        data.putString("last_name", lastNameInput.getText().toString());
        data.putString("relation", relation);
        data.putString("email_id", emailInput.getText().toString());
        data.putString("phone_number", phoneInput.getText().toString());
        data.putString("school_name", schoolInput.getText().toString());
        data.putString("studying_in", studyingInInput.getText().toString());
        data.putString("city", cityInput.getText().toString());
        data.putString("state", stateInput.getText().toString());
        data.putString("pincode", pincodeInput.getText().toString());

        // handleUpdateResponse dismisses this field, so it relies on submitDetails having set it
        // first.
        progressDialog = new DialogFactory().createProgressDialog(this, "Please wait...", "Saving details");
        progressDialog.show();
        userSession.updateParentDetails(data, new ThrowingFunction<Object, Bundle>() {
            @Override
            public Object apply(Bundle result) {
                handleUpdateResponse(result);
                return null;
            }
        });
    }

    public final void handleUpdateResponse(Bundle result) {
        progressDialog.dismiss();
        // A missing status counts as failure, and a missing message falls back to the default
        // text.
        boolean status = result.getBoolean("status", false);
        String message = result.getString("message", "Something went wrong. Please try again later.");
        if (!status) {
            Log.e("ParentDetailsActivity", "handleUpdateResponse: " + message);
            Toasty.error(this, message, Toast.LENGTH_LONG).show();
            return;
        }

        // Saved only after the server accepts the details.
        userSession.setParentDetailsFilled(true);
        analytics.trackEvent("UPDATED_PARENT_DETAILS", new Bundle());
        // On success the server's message shows briefly before the screen closes; errors use the
        // long duration and keep the form open.
        Toasty.info(this, message, Toast.LENGTH_SHORT).show();
        // Returns to whichever screen opened this form.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_details);
        analytics = new AnalyticsTracker(this);
        // Tracked on every onCreate, including when the activity is recreated.
        analytics.trackEvent("VIEWED_PARENT_DETAILS_SCREEN", new Bundle());
        relationSpinner = findViewById(R.id.parentRelation);
        firstNameInput = findViewById(R.id.parentFirstName);
        lastNameInput = findViewById(R.id.parentLastName);
        emailInput = findViewById(R.id.parentEmail);
        phoneInput = findViewById(R.id.parentPhone);
        schoolInput = findViewById(R.id.schoolName);
        studyingInInput = findViewById(R.id.studyingIn);
        cityInput = findViewById(R.id.city);
        stateInput = findViewById(R.id.state);
        pincodeInput = findViewById(R.id.pincode);
        submitButton = findViewById(R.id.submitBtn);

        // Entries come from UserSession.parentRelations.
        ArrayAdapter relationAdapter = new OptionsSpinnerAdapter(
                this, android.R.layout.simple_spinner_item, UserSession.parentRelations);
        relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationSpinner.setAdapter(relationAdapter);
        // Pre-filled from the session, but the field stays editable and is sent as typed.
        studyingInInput.setText(userSession.getCurrentStudyingInClass());

        submitButton.setOnClickListener(view -> submitDetails());
    }
}
