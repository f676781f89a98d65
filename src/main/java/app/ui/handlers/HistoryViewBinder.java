/*
 * Binds each history row's values into TextViews for a SimpleAdapter. The reference line is hidden
 * when it is empty, and the amount is colored by the direction code held in dir.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvara.ralletro.ui.HistoryActivity;

public final class HistoryViewBinder implements SimpleAdapter.ViewBinder {
    public final HistoryActivity activity;
    public final String dir;

    public HistoryViewBinder(HistoryActivity activity, String dir) {
        this.activity = activity;
        this.dir = dir;
    }

    @Override // android.widget.SimpleAdapter.ViewBinder
    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean bound;
        Context context = this.activity;
        String direction = this.dir;
        // Returning true tells SimpleAdapter the view is already bound; other view types return
        // false and get the adapter's default binding.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Null data is shown as an empty string rather than the text "null".
            String value = data != null ? data.toString() : null;
            textView.setText(value == null ? "" : value);
            bound = true;
            int id = textView.getId();
            if (id == com.velvara.ralletro.R.id.h_ref) {
                CharSequence text = textView.getText();
                textView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            } else if (id == com.velvara.ralletro.R.id.h_amt) {
                // Only a direction of exactly "S" uses the out color; any other code, including an
                // empty one, uses the in color.
                textView.setTextColor(context.getColor(direction.equals("S") ? com.velvara.ralletro.R.color.out : com.velvara.ralletro.R.color.in));
            }
        } else {
            bound = false;
        }
        return bound;
    }
}
