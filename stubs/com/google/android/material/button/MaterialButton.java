// Stand-in for com.google.android.material.button.MaterialButton (Material Components), on the
// framework's Button. A checkable button toggles on click, shows its checked state with the theme's
// accent tint and tells the MaterialButtonToggleGroup it sits in. A style attribute the theme does not
// define falls back to the framework's button style.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.Checkable;

public class MaterialButton extends Button implements Checkable {
    private boolean checkable;
    private boolean checked;

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, context.getTheme().resolveAttribute(defStyleAttr, new TypedValue(), true) ? defStyleAttr : android.R.attr.buttonStyle);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkable && isEnabled() && this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            int accent = a.getColor(0, Color.DKGRAY);
            a.recycle();
            setBackgroundTintList(checked ? ColorStateList.valueOf(accent) : null);
            if (getParent() instanceof MaterialButtonToggleGroup) {
                ((MaterialButtonToggleGroup) getParent()).onButtonCheckedStateChanged(this, checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && checkable) {
            toggle();
        }
        return super.performClick();
    }
}
