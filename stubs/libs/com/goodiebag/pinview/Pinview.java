// A stand-in for the Pinview library (com.goodiebag:pinview), written from the app's calls.
// One EditText that takes up to 4 digits; when the 4th digit arrives it calls
// PinViewEventListener.onDataEntered (fromUser true for typing or setText, false for setValue).
// setValue("") clears it without calling the listener.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

public class Pinview extends AppCompatEditText {

    /** Called when all the pin's digits have been entered. */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * Fixed at 4 here; the library's Pinview takes the count of boxes from its pinLength
     * attribute.
     */
    private static final int PIN_LENGTH = 4;

    /** Drops anything that is not a digit, also from setText. */
    private static final InputFilter DIGITS_ONLY = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c < '0' || c > '9') {
                    if (kept == null) kept = new StringBuilder(source.subSequence(start, i));
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept; // null = keep the source as it is
        }
    };

    private PinViewEventListener listener;
    private boolean settingValue;
    private String before = "";

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{DIGITS_ONLY, new InputFilter.LengthFilter(PIN_LENGTH)});
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String now = s.toString();
                if (now.length() == PIN_LENGTH && !now.equals(before) && listener != null) {
                    listener.onDataEntered(Pinview.this, !settingValue);
                }
            }
        });
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits entered so far (never null). */
    public String getValue() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }

    /** Replaces the digits (non-digits are dropped, at most 4 kept); "" clears the pin. */
    public void setValue(String value) {
        settingValue = true;
        try {
            setText(value == null ? "" : value);
            setSelection(getValue().length());
        } finally {
            settingValue = false;
        }
    }
}
