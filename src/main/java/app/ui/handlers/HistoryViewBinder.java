package app.ui.handlers;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvara.ralletro.ui.HistoryActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds history rows. dir is the row direction: "S" colours the amount with the out colour, and
 * any other value uses the in colour.
 */
public final class HistoryViewBinder implements SimpleAdapter.ViewBinder {
    public final HistoryActivity activity;
    public final String dir;

    public HistoryViewBinder(HistoryActivity historyActivity, String str) {
        this.activity = historyActivity;
        this.dir = str;
    }

    @Override // android.widget.SimpleAdapter.ViewBinder
    public final boolean setViewValue(View view, Object obj, String str) {
        boolean z;
        int rangeMode = HistoryActivity.defaultRangeMode;
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "this$0");
        String direction = this.dir;
        Intrinsics.checkNotNullParameter(direction, "$dir");
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text1 = obj != null ? obj.toString() : null;
            // A null value is shown as empty text rather than the string "null".
            textView.setText(text1 == null ? "" : text1);
            z = true;
            int id = textView.getId();
            if (id == com.velvara.ralletro.R.id.h_ref) {
                CharSequence text = textView.getText();
                Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                // An empty reference is GONE (8), so rows without one take no space. Otherwise it
                // is VISIBLE (0).
                textView.setVisibility(text.length() == 0 ? 8 : 0);
            } else if (id == com.velvara.ralletro.R.id.h_amt) {
                textView.setTextColor(context.getColor(direction.equals("S") ? com.velvara.ralletro.R.color.out : com.velvara.ralletro.R.color.in));
            }
        } else {
            // Returning false lets SimpleAdapter apply its own binding to non-TextView views.
            z = false;
        }
        return z;
    }
}
