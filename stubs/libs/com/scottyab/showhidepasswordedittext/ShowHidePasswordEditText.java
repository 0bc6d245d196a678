// A stand-in for the ShowHidePasswordEditText library (com.scottyab:showhidepasswordedittext), written from the app's calls.
// The app only inflates it from the change_password layout and reads it like any EditText: here it is
// an EditText whose input type is a (hidden) text password.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // No show/hide toggle, unlike the library.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
