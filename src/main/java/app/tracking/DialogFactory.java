/*
 * Builds dialogs for an activity without showing them, leaving the caller to add buttons and call
 * show.
 */
package app.tracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

// Controller class for creating custom dialogs
public class DialogFactory
{
    public DialogFactory()
    {
        Log.d("customDialog", "Default constructor called");
    }

    /**
     * Creates a custom progress dialog box
     * @return Returns a custom dialog box
     * */
    public ProgressDialog createProgressDialog(AppCompatActivity context, String title, String msg)
    {
        Log.d("customDialog", "create_progress_bar called");
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle(title);
        progress.setMessage(msg);
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        // The back key can cancel the progress dialog but a touch outside cannot, so a stray tap
        // does not dismiss it.
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }

    public AlertDialog.Builder createAlertDialog(AppCompatActivity context, String title, String message)
    {
        // A builder rather than a dialog is returned, so callers can still set buttons before
        // create or show.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        return alertDialog;
    }
}
