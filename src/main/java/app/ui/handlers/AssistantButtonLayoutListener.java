/*
 * Positions a floating button inside its parent view whenever the parent is laid out with a
 * non-zero size and the button still has no tag. The spot comes from a fractional x/y saved in the
 * "assistant_button" preferences. With no saved value, x falls back to the margin and y to a point
 * near the bottom. Both are then clamped so the button fits inside the parent.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

public final class AssistantButtonLayoutListener implements View.OnLayoutChangeListener {
    public final Activity activity;
    public final TextView button;
    public final int buttonSize;
    public final int margin;

    public AssistantButtonLayoutListener(Activity activity, TextView button, int buttonSize, int margin) {
        this.activity = activity;
        this.button = button;
        this.buttonSize = buttonSize;
        this.margin = margin;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        float x;
        float y;
        Activity activity = this.activity;
        View button = this.button;
        int width = right - left;
        int height = bottom - top;
        // Place the button once, from the saved relative position or a default corner
        if (width > 0 && height > 0 && button.getTag() == null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("assistant_button", Context.MODE_PRIVATE);
            // The default of -1 marks a missing value, so any negative stored number also takes
            // the default branch.
            float savedX = sharedPreferences.getFloat("x", -1.0f);
            float savedY = sharedPreferences.getFloat("y", -1.0f);
            int margin = this.margin;
            if (savedX < 0.0f) {
                x = (float) margin;
            } else {
                // Saved values are fractions of the parent size: 0.25 on a 1080-wide parent gives
                // x = 270.
                x = ((float) width) * savedX;
            }
            int size = this.buttonSize;
            if (savedY < 0.0f) {
                // The default leaves three margins under the button: height 2000, size 150 and
                // margin 16 give 2000 - 150 - 48 = 1802.
                y = (float) ((height - size) - (margin * 3));
            } else {
                y = ((float) height) * savedY;
            }
            // The bound passed is the parent extent less the button size, the largest offset at
            // which the whole button still fits.
            button.setX(AppUtils.clamp(x, width - size));
            button.setY(AppUtils.clamp(y, height - size));
        }
    }
}
