/*
 * Collects an email address, checks it locally, and asks the server through a UserSession to reset
 * that account's password. A tap on the reset button goes through submitResetFrom to submitReset,
 * which validates the input, shows the progress dialog, disables the button and starts the
 * request. The request's callback goes through handleResponseFrom to handleResetResponse, which
 * undoes that UI state and reads the reply. Both paths share the alreadyReset flag, so once a
 * reply reports success, later taps only replay the notice. onCreate must run first, because both
 * paths use the views, dialog and tracker it assigns.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvovan.inventromrobotics.R;

import androidx.appcompat.app.AppCompatActivity;

import app.model.UserSession;
import app.tracking.AnalyticsTracker;
import app.tracking.Utils;
import app.tracking.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class ForgotPasswordActivity extends AppCompatActivity {

  public EditText emailField;
  public Button resetButton;
  public TextView messageView;
  public ProgressDialog progressDialog;

  /**
   * One session object is reused, and its email is overwritten before each request.
   */
  public UserSession resetRequester = new UserSession();
  /**
   * Set to true only after a reply with status 1 and never cleared, so it lasts for this activity
   * instance.
   */
  public boolean alreadyReset = false;
  public AnalyticsTracker eventLogger;

  public View.OnClickListener backClickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ForgotPasswordActivity.this.finish();
        }
      };

  public static void submitResetFrom(ForgotPasswordActivity activity) {
    activity.submitReset();
  }

  public final void submitReset() {
    if (alreadyReset) {
      YoYo
          .with(Techniques.Bounce)
          .duration(100)
          .repeat(3)
          .playOn(messageView);
      Toasty.success(this,
          "You have already reset your password.",
          Toast.LENGTH_SHORT, true)
          .show();
      return;
    }
    String emailId = emailField.getText().toString().replace(" ", "");
    if (emailId.length() < 1) {
      YoYo
          .with(Techniques.Bounce)
          .duration(100)
          .repeat(3)
          .playOn(emailField);
      Toasty.error(this,
          "Please enter your email ID!",
          Toast.LENGTH_SHORT, true)
          .show();
      emailField.setError("Please enter your email ID");
      return;
    }
    if (!Utils.isValidEmail(emailId)) {
      YoYo
          .with(Techniques.Bounce)
          .duration(100)
          .repeat(3)
          .playOn(emailField);
      Toasty.error(this,
          "Please enter a valid email ID!",
          Toast.LENGTH_SHORT, true)
          .show();
      emailField.setError("Please enter valid email ID");
      return;
    }
    // Disabling clicks stops a second tap from starting another request while this one is pending;
    // handleResetResponse re-enables the button on every reply.
    progressDialog.show();
    resetButton.setClickable(false);

    resetRequester.setEmail(emailId);

    resetRequester.resetPassword((bundle) -> {
      handleResponseFrom(ForgotPasswordActivity.this, bundle);
      return null;
    });
  }

  public static void handleResponseFrom(ForgotPasswordActivity activity, Bundle bundle) {
    activity.handleResetResponse(bundle);
  }

  public final void handleResetResponse(Bundle bundle) {
    Log.d("ForgotPasswordActivity", "Handling password reset response");
    // The button and dialog are restored before any branch, so the screen never stays locked
    // whichever way the reply turns out.
    resetButton.setClickable(true);
    // A missing "status" key counts as false, so a bundle without it is treated as a failed
    // request.
    boolean status = bundle.getBoolean("status", false);
    String jsonString = bundle.getString("data");
    progressDialog.dismiss();
    if (!status) {
      Toasty
          .error(this,
              "Unable to make request to server. Please contact support@helpdesk.example",
              Toast.LENGTH_LONG)
          .show();
      return;
    }
    JSONObject response = new JSONObject();
    try {
      response = Utils.parseJson(jsonString);
    } catch (JSONException e) {
      e.printStackTrace();
      Toasty
          .error(this, "Unable to parse server response. Please contact support@helpdesk.example",
              Toast.LENGTH_LONG)
          .show();
      return;
    }
    boolean success = false;
    String message = "";
    try {
      // Success needs the integer status to equal exactly 1. A missing "status" or "message" key,
      // or a non-numeric status, throws and ends in the parse-error toast.
      success = response.getInt("status") == 1;
      message = response.getString("message");
    } catch (JSONException e) {
      e.printStackTrace();
      Toasty
          .error(this, "Unable to parse server response. Please contact support@helpdesk.example",
              Toast.LENGTH_LONG)
          .show();
      return;
    }
    if (!success) {
      // A refusal shows the server's own message, and alreadyReset stays false so the user can try
      // again.
      Toasty.error(this, message, Toast.LENGTH_SHORT, true).show();
      return;
    }
    // The flag is set before the toast, so any further submit stops at the first check in
    // submitReset.
    alreadyReset = true;
    eventLogger.trackEvent("PASSWORD_RESET", new Bundle());
    Toasty.success(this, message, Toast.LENGTH_SHORT, true).show();
    messageView.setVisibility(View.VISIBLE);
    YoYo
        .with(Techniques.Bounce)
        .duration(100)
        .repeat(3)
        .playOn(messageView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);
    eventLogger = new AnalyticsTracker(this);
    eventLogger.trackEvent("VIEWED_PASSWORD_RESET_SCREEN", new Bundle());
    findViewById(R.id.backBtn).setOnClickListener(backClickListener);
    emailField = findViewById(R.id.emailId);
    messageView = findViewById(R.id.messageText);
    progressDialog =
        new DialogFactory()
            .createProgressDialog(this, "Please wait...",
                "Requesting for password reset");
    resetButton = findViewById(R.id.resetBtn);
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitResetFrom(ForgotPasswordActivity.this);
      }
    });
  }
}
