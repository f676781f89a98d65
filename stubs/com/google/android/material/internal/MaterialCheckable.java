// Stand-in for com.google.android.material.internal.MaterialCheckable (Material Components): a
// checkable view that a CheckableGroup can track through its internal listener.
package com.google.android.material.internal;

import android.widget.Checkable;

public interface MaterialCheckable<T extends MaterialCheckable<T>> extends Checkable {
    int getId();

    void setInternalOnCheckedChangeListener(OnCheckedChangeListener<T> listener);

    interface OnCheckedChangeListener<C> {
        void onCheckedChanged(C checkable, boolean isChecked);
    }
}
