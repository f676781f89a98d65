/*
 * Binds list data into SimpleAdapter rows, setting the text itself only for text1 views that
 * receive CharSequence data.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public final class ShopViewBinder implements SimpleAdapter.ViewBinder {
    @Override // android.widget.SimpleAdapter.ViewBinder
    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        // Returning false leaves the binding to SimpleAdapter's default behavior.
        if (view.getId() != android.R.id.text1 || !(data instanceof CharSequence)) {
            return false;
        }
        ((TextView) view).setText((CharSequence) data);
        return true;
    }
}
