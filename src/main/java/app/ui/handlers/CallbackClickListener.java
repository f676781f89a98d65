package app.ui.handlers;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped callback on click. Every action value behaves the same.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final int action;
    public final Function0 click;

    /**
     * `click` is invoked on every click, so it must not be null.
     */
    public CallbackClickListener(int action, Function0 click) {
        this.action = action;
        this.click = click;
    }

    @Override
    public final void onClick(View view) {
        Function0 click = this.click;
        switch (this.action) {
            case 0:
                // The return value of invoke is ignored.
                click.invoke();
                return;
            case 1:
                click.invoke();
                return;
            case 2:
                click.invoke();
                return;
            case 3:
                click.invoke();
                return;
            default:
                click.invoke();
                return;
        }
    }
}
