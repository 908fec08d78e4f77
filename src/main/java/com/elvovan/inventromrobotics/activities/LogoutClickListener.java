/*
 * Handles the logout control of the verification screen. A click opens a Warning dialog. Its
 * Logout button goes through LogoutConfirmListener back to logout(), which ends the UserSession,
 * starts LoginActivity and finishes the owning VerifyUser. Cancel only dismisses the dialog.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.model.UserSession;
import app.tracking.DialogFactory;

public class LogoutClickListener implements View.OnClickListener {
    public final VerifyUser verifyUser;

    public LogoutClickListener(VerifyUser verifyUser) {
        this.verifyUser = verifyUser;
    }

    /**
     * Static entry point, so the confirmation listener can start logout holding only a reference
     * to this listener.
     */
    public static void runLogout(LogoutClickListener listener) {
        listener.logout();
    }

    public final void logout() {
        Log.d(VerifyUser.getTag(this.verifyUser), "Logging out user");
        new UserSession().logout();
        Intent intent = new Intent(this.verifyUser, LoginActivity.class);
        this.verifyUser.startActivity(intent);
        // Finishing after starting the login screen takes the verification screen off the back
        // stack.
        this.verifyUser.finish();
    }

    @Override
    public void onClick(View view) {
        Log.d(VerifyUser.getTag(this.verifyUser), "Confirming logout request");
        AlertDialog.Builder dialog = new DialogFactory().createAlertDialog(this.verifyUser, "Warning!", "Are you sure you want to logout?");
        dialog.setPositiveButton(
                "Logout",
                new LogoutConfirmListener(this));
        dialog.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        dialog.create();
        dialog.show();
    }
}
