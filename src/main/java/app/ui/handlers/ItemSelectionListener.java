/*
 * Selection listener shared by two kinds of owner, with the kind fixed at construction. For a
 * valid position in the popup kind, it makes the drop-down list's selection highlight visible
 * again. When nothing is selected, neither kind reacts.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.ListPopupWindow;

import com.velvara.ralletro.ui.CloseDayActivity;

/**
 * Kind 0 recomputes the CloseDayActivity preview. Other kinds cast `owner` to ListPopupWindow, and a wrong
 * owner type throws ClassCastException.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object owner;

    public ItemSelectionListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private void clearSelection(AdapterView<?> adapterView) {
    }

    private void skipSelection(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                ((CloseDayActivity) owner).updatePreview();
                return;
            default:
                // A selection event with no real row leaves the list untouched.
                if (position != AdapterView.INVALID_POSITION) {
                    DropDownListView dropdownPopup = ((ListPopupWindow) owner).mDropDownList;
                    // The drop-down list field may be null, so it is checked before use.
                    if (dropdownPopup != null) {
                        dropdownPopup.setListSelectionHidden(false);
                    }
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
