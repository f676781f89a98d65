package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.ListPopupWindow;

import com.velvara.ralletro.ui.CloseDayActivity;

/**
 * Kind 0 recomputes the CloseDayActivity preview. Other kinds cast `owner` to m.E0_2, and a wrong
 * owner type throws ClassCastException.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object owner;

    public ItemSelectionListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    private void clearSelection(AdapterView<?> adapterView) {
    }

    private void skipSelection(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                int i2 = CloseDayActivity.initialIndex;
                ((CloseDayActivity) obj).updatePreview();
                return;
            default:
                // -1 is AdapterView.INVALID_POSITION, and nothing is done for it.
                if (i != -1) {
                    DropDownListView dropdownPopup = ((ListPopupWindow) obj).mDropDownList;
                    if (dropdownPopup != null) {
                        dropdownPopup.setListSelectionHidden(false);
                    }
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int i = this.kind;
    }
}
