/*
 * Lets the user type a program and plays its run on a grid view, one interpreter action every 100
 * ms, optionally guided by a tutorial fetched for the current topic. The run button parses the
 * code with HerbertInterpreter and starts pollCodeStatus, which reads one action, applies it to
 * gridView and reposts itself on the shared handler until the program ends or fails. stopCode
 * cancels everything pending on that handler and resets the grid. For a tutorial topic, onCreate
 * calls fetchTopic, and renderTopic stores the decoded tutorial and schedules showHighlights,
 * which builds the instruction steps and loads the example code and size limit.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovan.inventromrobotics.R;
import com.elvovan.inventromrobotics.adaptors.HerbertGrid;
import com.elvovan.inventromrobotics.adaptors.IntroSession;

import app.tracking.Utils;
import app.tracking.HerbertInterpreter;
import app.tracking.DialogFactory;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HerbertActivity extends CustomWebView {

    public HerbertGrid gridView;
    public Button runButton;
    public Button stopButton;
    public EditText codeField;
    public TextView codeSizeView;
    public IntroSession instructionMask;

    /**
     * One handler carries both the poll loop and the deferred showHighlights call, so
     * removeCallbacksAndMessages(null) cancels both.
     */
    public Handler handler = new Handler();
    public HerbertInterpreter codeRunner;

    public JSONObject tutorialData;
    /**
     * Tracks only whether a poll loop is live; the stop button uses it to choose its message.
     */
    public boolean running = false;

    /**
     * -1 means no limit. showHighlights replaces it with the tutorial's "code_size", and any value
     * of zero or below turns the limit display off.
     */
    public int codeSizeLimit = -1;

    public View.OnClickListener instructionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            instructionMask.showStep(0);
        }
    };

    public View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (running) {
                stopCode();
                Toasty.warning(HerbertActivity.this, "Stopping the code", Toast.LENGTH_SHORT, true).show();
            } else {
                Toasty.error(HerbertActivity.this, "Code is not running", Toast.LENGTH_LONG, true).show();
            }
        }
    };

    public View.OnClickListener runClickListener = new View.OnClickListener() {
        @Override()
        public void onClick(View view) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
            // Stopping first cancels any loop still posted from an earlier run and resets the
            // grid. Without it, two loops would pull actions from the one interpreter and move the
            // grid twice per tick.
            stopCode();
            String code = codeField.getText().toString();
            // Only a completely empty box is refused; whitespace-only text still goes to setCode.
            if (code.equals("")) {
                Toasty.error(HerbertActivity.this, "Please type some code before clicking the run button", Toast.LENGTH_LONG, true).show();
                return;
            }
            // When setCode returns false the text was rejected, and getError supplies the reason
            // shown in the toast; running stays false in that case.
            if (!codeRunner.setCode(code)) {
                String error = codeRunner.getError();
                Toasty.error(HerbertActivity.this, "Error in Code:\n" + error, Toast.LENGTH_LONG, true).show();
                return;
            }
            Toasty.warning(HerbertActivity.this, "Starting Code Execution", Toast.LENGTH_SHORT, true).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollCodeStatus();
                }
            }, 100);
            // Setting this after posting works because the first poll runs on this same thread,
            // only after the click handler returns.
            running = true;
        }
    };

    private void confirmExit() {
        AlertDialog.Builder builder = new DialogFactory().createAlertDialog(this, "Warning!", "Are you sure you want to go back to the home screen?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Pending polls are dropped before finishing, so no queued action runs against the
                // grid afterwards.
                handler.removeCallbacksAndMessages(null);
                HerbertActivity.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Each call uses exactly one action: 1 moves, 2 and 3 turn, 4 ends normally, and 5 ends with
     * the interpreter's error; 4 and 5 stop without reposting. Any other value leaves the grid
     * unchanged but still reposts, so the loop keeps waiting on the interpreter. At 100 ms per
     * tick, a program of 30 moves takes about three seconds to play.
     */
    public void pollCodeStatus() {
        int status = codeRunner.getNextAction();
        switch (status) {
            case 1:
                gridView.move();
                break;
            // 'r' turns right (clockwise) and 'l' turns left.
            case 2:
                gridView.turnClockwise();
                break;
            case 3:
                gridView.turnCounterClockwise();
                break;
            case 4:
                Toasty.success(HerbertActivity.this, "Code completed", Toast.LENGTH_SHORT, true).show();
                running = false;
                return;
            case 5:
                Toasty.error(HerbertActivity.this, "Error while running the code:\n" + codeRunner.getError(),
                        Toast.LENGTH_LONG, true).show();
                running = false;
                return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollCodeStatus();
            }
        }, 100);
    }

    public void stopCode() {
        running = false;
        // Passing null removes every callback and message on this handler, including a
        // showHighlights call that has not run yet.
        handler.removeCallbacksAndMessages(null);
        gridView.init();
    }

    @Override
    public void renderTopic(Bundle bundle) throws JSONException {
        // The topic JSON is nested twice: the bundle's "data" string holds an object whose "data"
        // object has a string field "data", and that string is parsed again to get the tutorial.
        // With the "{}" default, getJSONObject throws and the exception goes to the caller.
        tutorialData = Utils.parseJson(Utils.parseJson(bundle.getString("data", "{}"))
                .getJSONObject("data")
                .getString("data")
        );
        // Show the highlights on a later pass of the message loop
        handler.postDelayed(() -> {
            try {
                showHighlights();
            } catch (JSONException e) {
                // A malformed tutorial is only logged, and any steps added before the failure stay
                // in instructionMask.
                Log.e(TAG, "Json format exception:", e);
            }
        }, 1);
    }

    @Override
    public void loadFromIntent(Intent intent) {
        super.loadFromIntent(intent);
        topicType = 7;
    }

    @Override
    public void onBackPressed() {
        // A back press never finishes the activity directly; it opens the confirmation dialog, and
        // only its "Yes" button finishes.
        try {
            confirmExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, once the activity has its base context.
        codeRunner = new HerbertInterpreter(getBaseContext());

        TAG = "HerbertActivity";
        gridView = findViewById(R.id.herbert_map);
        runButton = findViewById(R.id.run_button);
        stopButton = findViewById(R.id.stop_button);
        codeField = findViewById(R.id.herbert_code);
        codeSizeView = findViewById(R.id.code_size);

        runButton.setOnClickListener(runClickListener);
        stopButton.setOnClickListener(stopClickListener);

        instructionMask = findViewById(R.id.instruction_mask);
        Button next = findViewById(R.id.next_instruct);
        Button skip = findViewById(R.id.skip_instruct);
        Button prev = findViewById(R.id.prev_instruct);
        TextView text = findViewById(R.id.display_message);
        instructionMask.setControls(prev, skip, next, text);

        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Line breaks are not counted, so "F\nF\nR" counts as 3. With a limit of 2 the
                // label reads "Program size: 3/2" in red; with a limit of -1 it reads "Program
                // size: 3" in black, because the red test also needs a positive limit.
                int codeSize = editable.toString().replace("\n", "").length();
                String text = "Program size: " + codeSize;
                if (codeSizeLimit > 0) {
                    text += "/" + codeSizeLimit;
                }
                codeSizeView.setText(text);
                if (codeSize > codeSizeLimit && codeSizeLimit > 0) {
                    codeSizeView.setTextColor(Color.RED);
                } else {
                    codeSizeView.setTextColor(Color.BLACK);
                }
            }
        });

        // An empty topic id is replaced by "Herbert_view". Like that id itself, it loads the bare
        // grid with no fetch, no topic controls and no tutorial; any other id is fetched as a
        // tutorial.
        if (topicId.equals("")) {
            Log.d(TAG, "onCreate: Topic id not given. Setting as Herbert_view");
            topicId = "Herbert_view";
        } else if (topicId.equals("Herbert_view")) {
            Log.d(TAG, "onCreate: Loading herbert view without tutorial");
            return;
        } else {
            findViewById(R.id.topic_controls).setVisibility(View.VISIBLE);
            findViewById(R.id.instructions).setOnClickListener(instructionsClickListener);

            progressDialog = new DialogFactory().createProgressDialog(this, "Please wait...", "Fetching topic");
            if (!isFinishing()) {
                progressDialog.show();
            }
            fetchTopic(topicId);
        }
    }

    /**
     * Builds the tutorial steps and applies the example code and size limit. When "display_mask"
     * is false none of this runs, so the limit stays -1 and no example is loaded. Any missing
     * required key throws JSONException and stops partway.
     */
    public void showHighlights() throws JSONException {
        boolean displayMask = tutorialData.getBoolean("display_mask");
        if (!displayMask)
            return;
        JSONArray highlights = tutorialData.getJSONArray("highlights");
        for (int i = 0; i < highlights.length(); i++) {
            JSONObject highlight = (JSONObject) highlights.get(i);
            String targetType = highlight.getString("target_type");
            View targetView = null;
            // "View" targets are looked up by resource name among this package's ids, and
            // "Herbert" targets ask the grid for a view using "subView" and "code". Any other
            // type, or a lookup that returns null, adds no step.
            if (targetType.equals("View")) {
                String targetName = highlight.getString("View");
                targetView = findViewById(getResources().getIdentifier(targetName, "id", getPackageName()));
            } else if (targetType.equals("Herbert")) {
                int subView = highlight.getInt("subView");
                String code = highlight.getString("code");
                targetView = gridView.getView(subView, code);
            }
            if (targetView != null) {
                IntroSession.HighlightStep step = new IntroSession.HighlightStep(
                        targetView,
                        16,
                        highlight.getString("message"),
                        Color.RED
                );
                instructionMask.addStep(step);
            }
        }
        // This instructions step is always added last, after all entries from the list.
        IntroSession.HighlightStep step = new IntroSession.HighlightStep(
                findViewById(R.id.instructions),
                16,
                "Click here to view the instructions again",
                Color.RED
        );
        instructionMask.addStep(step);
        findViewById(R.id.instructions).setVisibility(View.VISIBLE);
        // The walkthrough starts at the first highlight that resolved, or at the instructions step
        // when none did.
        instructionMask.showStep(0);
        codeSizeLimit = tutorialData.getInt("code_size");
        if (codeSizeLimit > 0) {
            codeSizeView.setText("Program size: 0/" + codeSizeLimit);
        }
        // setText fires the TextWatcher above, which counts the example and overwrites the size
        // label with its count against the new limit.
        codeField.setText(tutorialData.getString("example"));
        gridView.setExtras(tutorialData);
    }

}
