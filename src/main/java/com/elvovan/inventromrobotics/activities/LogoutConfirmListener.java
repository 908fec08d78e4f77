/*
 * Positive-button handler for the logout dialog: whatever the button index, it runs the logout of
 * the listener that built the dialog.
 */
package com.elvovan.inventromrobotics.activities;

import android.content.DialogInterface;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {

    public final LogoutClickListener clickListener;

    public LogoutConfirmListener(LogoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        LogoutClickListener.runLogout(clickListener);
    }
}
