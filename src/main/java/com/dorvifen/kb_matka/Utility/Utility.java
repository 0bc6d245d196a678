package com.dorvifen.kb_matka.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.dorvifen.kb_matka.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shared helpers of the screens.
 */
public class Utility {

    /**
     * Makes and shows a loading dialog; callers dismiss it and show it again around each call.
     */
    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // The dialog stays until the caller dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message on the red snackbar of the screens' errors and refusals.
     */
    public static void showError(View anchor, String text) {
        // Snackbar.make looks for a parent from the anchor, so the anchor must be in a shown
        // hierarchy.
        Snackbar snackbar = Snackbar.make(anchor, text, Snackbar.LENGTH_LONG);
        // The colour comes from the anchor's resources.
        snackbar.getView().setBackgroundColor(anchor.getResources().getColor(R.color.red_dark));
        snackbar.show();
    }
}
