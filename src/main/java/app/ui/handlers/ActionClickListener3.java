package app.ui.handlers;

import android.view.View;

import com.velvara.ralletro.ui.CashBookActivity;
import com.velvara.ralletro.ui.HomeActivity;
import com.velvara.ralletro.ui.TransferActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the wrapped callback on click. Every action value behaves the same; only the activity
 * constant read before the call differs.
 */
public final class ActionClickListener3 implements View.OnClickListener {
    public final int action;
    public final Function0 click;

    /**
     * `function0` is invoked on every click, so it must not be null.
     */
    public ActionClickListener3(int i, Function0 function0) {
        this.action = i;
        this.click = function0;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.click;
        switch (this.action) {
            case 0:
                int i = CashBookActivity.FLAG;
                Intrinsics.checkNotNullParameter(function0, "$click");
                // The return value of invoke is ignored.
                function0.invoke();
                return;
            case 1:
                int i2 = CashBookActivity.FLAG;
                Intrinsics.checkNotNullParameter(function0, "$click");
                function0.invoke();
                return;
            case 2:
                int i3 = HomeActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(function0, "$action");
                function0.invoke();
                return;
            case 3:
                int i4 = HomeActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(function0, "$action");
                function0.invoke();
                return;
            default:
                int i5 = TransferActivity.DEFAULT;
                Intrinsics.checkNotNullParameter(function0, "$action");
                function0.invoke();
                return;
        }
    }
}
