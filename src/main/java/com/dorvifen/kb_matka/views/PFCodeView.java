/*
 * Holds up to four typed PIN characters and mirrors them as a row of four marks: filled for typed
 * positions and empty for the rest. input and delete change the code, redraw the marks and tell
 * the listener whether the code is now complete, and each returns the new length. clearCode
 * empties the code and redraws the marks but does not notify the listener.
 */
package com.dorvifen.kb_matka.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the PIN being typed as one mark per digit, up to four digits. The code itself is kept
 * here and handed to the listener.
 */
public class PFCodeView extends LinearLayout {

    /**
     * Both the number of marks created and the length at which input stops accepting characters.
     */
    private static final int CODE_LENGTH = 4;

    /**
     * The only copy of the code; the marks show only its length, never the characters.
     */
    private final StringBuilder code = new StringBuilder();
    private OnPFCodeListener listener;

    public interface OnPFCodeListener {
        void onCodeCompleted(String code);

        void onCodeNotCompleted(String code);
    }

    public PFCodeView(Context context) {
        this(context, null);
    }

    public PFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView mark = new TextView(context);
            mark.setTextSize(28);
            mark.setPadding(16, 0, 16, 0);
            addView(mark);
        }
        // Draws four empty marks before anything is typed.
        showMarks();
    }

    public void setListener(OnPFCodeListener listener) {
        this.listener = listener;
    }

    public int input(String number) {
        // Once four characters are held, further input is ignored and notifies nothing. The
        // listener hears completion once per fill, until a delete or clear makes room again.
        if (code.length() == CODE_LENGTH) {
            return code.length();
        }
        code.append(number);
        showMarks();
        if (listener != null) {
            if (code.length() == CODE_LENGTH) {
                listener.onCodeCompleted(code.toString());
            } else {
                listener.onCodeNotCompleted(code.toString());
            }
        }
        return code.length();
    }

    public int delete() {
        // Deleting from an empty code changes nothing and sends no callback.
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
            showMarks();
            if (listener != null) {
                listener.onCodeNotCompleted(code.toString());
            }
        }
        return code.length();
    }

    /**
     * The listener is not told about the reset, so one that tracks completion keeps its last
     * state.
     */
    public int clearCode() {
        code.setLength(0);
        showMarks();
        return 0;
    }

    private void showMarks() {
        // Child i is filled when i is below the length. With the code "12", marks 0 and 1 are
        // filled and marks 2 and 3 are empty.
        for (int i = 0; i < CODE_LENGTH; i++) {
            ((TextView) getChildAt(i)).setText(i < code.length() ? "\u25CF" : "\u25CB");
        }
    }
}
