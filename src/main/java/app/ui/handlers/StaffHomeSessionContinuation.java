/*
 * Holds the suspended state of StaffHomeActivity.loadStaffData, including the activity references
 * and ShopRepository kept across suspensions, and resumes by calling loadStaffData again with
 * itself.
 */
package app.ui.handlers;

import app.shop.ShopRepository;
import com.velvara.ralletro.ui.StaffHomeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StaffHomeSessionContinuation extends ContinuationImpl {
    public final StaffHomeActivity activity;
    public StaffHomeActivity home;
    public ShopRepository session;
    public StaffHomeActivity homeFirst;
    public StaffHomeActivity homeSecond;
    public Object result;
    public int state;

    public StaffHomeSessionContinuation(StaffHomeActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resume value is stored before the call so loadStaffData can read it from this
        // object.
        this.result = result;
        // Only the sign bit changes; the state value in the lower bits is kept.
        this.state |= Integer.MIN_VALUE;
        return StaffHomeActivity.loadStaffData(this.activity, null, this);
    }
}
