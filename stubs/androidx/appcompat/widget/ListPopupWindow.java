// Stand-in for androidx.appcompat.widget.ListPopupWindow (AppCompat): only the drop-down list it holds,
// which callers read directly.
package androidx.appcompat.widget;

import android.content.Context;

public class ListPopupWindow {
    public DropDownListView mDropDownList;
    private final Context mContext;

    public ListPopupWindow(Context context) {
        mContext = context;
    }
}
