// Stand-in for com.google.android.material.tabs.TabItem (Material Components): a layout placeholder
// carrying a tab's android:text; TabLayout turns it into a tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class TabItem extends View {
    public final CharSequence text;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        text = a.getText(0);
        a.recycle();
    }
}
