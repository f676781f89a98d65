/*
 * Keeps the locals of AnnouncementPresenter.showAnnouncement while that coroutine is suspended. On
 * resume, invokeSuspend stores the result, sets the sign bit of label and re-enters
 * showAnnouncement with null arguments and this object as its state.
 */
package app.ui.handlers;

import android.app.Activity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of AnnouncementPresenter.showAnnouncement. */
public final class ShowAnnouncementContinuation extends ContinuationImpl {
    public int label;
    private final AnnouncementPresenter outer;
    public AnnouncementPresenter owner;
    public Object result;
    public Activity activity;
    public Object state;

    public ShowAnnouncementContinuation(AnnouncementPresenter outer, Continuation continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.outer.showAnnouncement(null, null, this);
    }
}
