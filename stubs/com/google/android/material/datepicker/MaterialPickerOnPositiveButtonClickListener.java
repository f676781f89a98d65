// Stand-in for com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
// (Material Components): hears the selection when the picker's confirm button is pressed.
package com.google.android.material.datepicker;

public interface MaterialPickerOnPositiveButtonClickListener<S> {
    void onPositiveButtonClick(S selection);
}
