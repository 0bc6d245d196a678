package com.dorvifen.kb_matka.Utility;

import android.app.ProgressDialog;
import android.content.Context;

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
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
