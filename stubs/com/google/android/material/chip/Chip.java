// Stand-in for com.google.android.material.chip.Chip (Material Components): a checkable pill, on the
// framework's CheckBox without its box. Its own checked-change listener tells the chip group first,
// then the listener set by setOnCheckedChangeListener. The two listener fields are public here
// because callers read them directly.
package com.google.android.material.chip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.material.internal.MaterialCheckable;

public class Chip extends CheckBox implements MaterialCheckable<Chip> {
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public MaterialCheckable.OnCheckedChangeListener<Chip> onCheckedChangeListenerInternal;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        // Every chip here toggles on click as a plain CheckBox and its chip XML attributes are
        // ignored; in Material Components the default chip style is not checkable, and the chip's
        // look comes from those attributes rather than this fixed accent pill.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = a.getColor(0, Color.DKGRAY);
        a.recycle();
        GradientDrawable checkedShape = new GradientDrawable();
        checkedShape.setCornerRadius(16 * density);
        checkedShape.setColor(accent);
        GradientDrawable uncheckedShape = new GradientDrawable();
        uncheckedShape.setCornerRadius(16 * density);
        uncheckedShape.setStroke(Math.max(1, (int) density), Color.GRAY);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_checked}, checkedShape);
        background.addState(new int[0], uncheckedShape);
        setButtonDrawable(null);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListenerInternal != null) {
                    onCheckedChangeListenerInternal.onCheckedChanged(Chip.this, isChecked);
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setInternalOnCheckedChangeListener(MaterialCheckable.OnCheckedChangeListener<Chip> listener) {
        this.onCheckedChangeListenerInternal = listener;
    }
}
