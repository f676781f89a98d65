// Stand-in for com.google.android.material.textfield.DropdownMenuEndIconDelegate (Material
// Components): the arrow icon of a drop-down field, which opens and closes the field's suggestions
// and is checked while they show. showHideDropdown is public here because callers call it directly.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

public class DropdownMenuEndIconDelegate extends EndIconDelegate {
    private AutoCompleteTextView autoCompleteTextView;

    public DropdownMenuEndIconDelegate(CheckableImageButton endIconView) {
        super(endIconView);
    }

    @Override
    boolean isIconChecked() {
        return autoCompleteTextView != null && autoCompleteTextView.isPopupShowing();
    }

    @Override
    public void onEditTextAttached(EditText editText) {
        autoCompleteTextView = (AutoCompleteTextView) editText;
    }

    public void showHideDropdown() {
        if (autoCompleteTextView == null) {
            return;
        }
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.showDropDown();
        }
        refreshIconState();
    }
}
