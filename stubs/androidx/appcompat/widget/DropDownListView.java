// Stand-in for androidx.appcompat.widget.DropDownListView (AppCompat): the list of a drop-down popup,
// on the framework's ListView. Hiding the selection makes a focus-hijacking list act as in touch mode.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    private final boolean mHijackFocus;
    private boolean mListSelectionHidden;

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context);
        mHijackFocus = hijackFocus;
    }

    public void setListSelectionHidden(boolean hideListSelection) {
        mListSelectionHidden = hideListSelection;
    }

    @Override
    public boolean isInTouchMode() {
        return (mHijackFocus && mListSelectionHidden) || super.isInTouchMode();
    }
}
