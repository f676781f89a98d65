package app.common;

import app.api.Grace;
import app.api.Ok;

/**
 * The licence gate's answer (Ok, Grace, Expired, Inactive). Paid features run while the lease is Ok
 * or in its day of grace.
 */
public abstract class LeaseState {

    public LeaseState(int unused) {
    }

    public final boolean isEnabled() {
        return this instanceof Ok || this instanceof Grace;
    }
}
