// Stand-in for com.google.android.material.datepicker.DateSelector (Material Components): what a
// picker has selected so far.
package com.google.android.material.datepicker;

import android.content.Context;
import android.os.Parcelable;

import java.util.Collection;

public interface DateSelector<S> extends Parcelable {
    S getSelection();

    boolean isSelectionComplete();

    void setSelection(S selection);

    Collection<Long> getSelectedDays();

    String getSelectionDisplayString(Context context);
}
