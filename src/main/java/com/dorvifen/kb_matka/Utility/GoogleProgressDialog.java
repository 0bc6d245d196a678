package com.dorvifen.kb_matka.Utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A plain loading dialog: a spinning progress bar with no title.
 */
public class GoogleProgressDialog extends Dialog {

    public GoogleProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, or the window refuses the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it; the owner must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
