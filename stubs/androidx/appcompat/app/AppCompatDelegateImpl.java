// Stand-in for androidx.appcompat.app.AppCompatDelegateImpl (AppCompat): a delegate and the context it
// serves, which the app-locale code reads.
package androidx.appcompat.app;

import android.content.Context;

public class AppCompatDelegateImpl extends AppCompatDelegate {
    public final Context mContext;

    AppCompatDelegateImpl(Context context) {
        mContext = context;
    }
}
