// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components): a
// framework Dialog without a title, as wide as the screen and held at its bottom edge.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
