// Stand-in for com.google.android.material.materialswitch.MaterialSwitch (Material Components), a
// SwitchCompat that is the framework's Switch.
package com.google.android.material.materialswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Each constructor only passes its arguments on to SwitchCompat, adding nothing.
 */
public class MaterialSwitch extends SwitchCompat {
    public MaterialSwitch(Context context) {
        super(context);
    }

    public MaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
