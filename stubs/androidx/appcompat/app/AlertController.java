// Stand-in for androidx.appcompat.app.AlertController (AppCompat): only its AlertParams, the values a
// builder collects before the dialog is made. Public here because callers set the fields directly.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;

        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;
        }
    }
}
