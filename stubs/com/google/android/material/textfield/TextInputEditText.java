// Stand-in for com.google.android.material.textfield.TextInputEditText (Material Components), an
// AppCompatEditText that is the framework's EditText.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Each constructor only passes its arguments on to AppCompatEditText, adding nothing.
 */
public class TextInputEditText extends AppCompatEditText {
    public TextInputEditText(Context context) {
        super(context);
    }

    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
