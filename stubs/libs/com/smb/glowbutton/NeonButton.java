// A stand-in for the GlowButton library's NeonButton (com.smb.glowbutton), written from the app's calls.
// A button whose enable()/disable() set its enabled state and its look: green background when enabled,
// grey when disabled. The *WithAnimation() variants reach the same end state at once and only fade the
// alpha in from 0.5 over a short time (enable()/disable() cancel such a fade). Default text "Play".
package com.smb.glowbutton;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NeonButton extends AppCompatButton {

    /**
     * Fixed colours and no glow here, unlike the library's NeonButton, which takes them from XML
     * attributes.
     */
    private static final int ENABLED_COLOR = 0xFF2E7D32;   // green
    private static final int DISABLED_COLOR = 0xFF9E9E9E;  // grey
    private static final long ANIMATION_MS = 300;

    public NeonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("Play");
        }
        setTextColor(Color.WHITE);
        applyState(isEnabled());
    }

    public void enable() {
        animate().cancel();
        setAlpha(1f);
        applyState(true);
    }

    public void disable() {
        animate().cancel();
        setAlpha(1f);
        applyState(false);
    }

    public void enableWithAnimation() {
        applyState(true);
        fadeIn();
    }

    public void disableWithAnimation() {
        applyState(false);
        fadeIn();
    }

    private void applyState(boolean enabled) {
        setEnabled(enabled);
        setBackgroundColor(enabled ? ENABLED_COLOR : DISABLED_COLOR);
    }

    private void fadeIn() {
        animate().cancel();
        setAlpha(0.5f);
        animate().alpha(1f).setDuration(ANIMATION_MS).start();
    }
}
