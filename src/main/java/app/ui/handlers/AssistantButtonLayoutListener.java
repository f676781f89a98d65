package app.ui.handlers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Places the floating assistant button inside its parent, clamped so the whole button fits.
 */
public final class AssistantButtonLayoutListener implements View.OnLayoutChangeListener {
    public final Activity activity;
    public final TextView button;
    public final int buttonSize;
    public final int margin;

    public AssistantButtonLayoutListener(Activity activity2, TextView textView, int i, int i2) {
        this.activity = activity2;
        this.button = textView;
        this.buttonSize = i;
        this.margin = i2;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        float f;
        float f2;
        Activity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "$activity");
        View view2 = this.button;
        Intrinsics.checkNotNullParameter(view2, "$button");
        // Parent width and height. A zero size means layout has not finished, so nothing is
        // placed.
        int i9 = i3 - i;
        int i10 = i4 - i2;
        // Place the button once, from the saved relative position or a default corner
        if (i9 > 0 && i10 > 0 && view2.getTag() == null) {
            SharedPreferences sharedPreferences = activity2.getSharedPreferences("assistant_button", 0);
            // Saved x and y are fractions of the parent size, and -1 means nothing was saved. For
            // example, width 1080 with x 0.5 gives 540.
            float f3 = sharedPreferences.getFloat("x", -1.0f);
            float f4 = sharedPreferences.getFloat("y", -1.0f);
            int i11 = this.margin;
            if (f3 < 0.0f) {
                f = (float) i11;
            } else {
                f = ((float) i9) * f3;
            }
            int i12 = this.buttonSize;
            if (f4 < 0.0f) {
                // The default is the margin from the left and three margins above the bottom. For
                // example, height 2000, size 150 and margin 20 give 1790.
                f2 = (float) ((i10 - i12) - (i11 * 3));
            } else {
                f2 = ((float) i10) * f4;
            }
            // The upper bound passed is the parent extent minus the button size, which is the
            // farthest position where the whole button still fits.
            view2.setX(AppUtils.clamp(f, i9 - i12));
            view2.setY(AppUtils.clamp(f2, i10 - i12));
        }
    }
}
