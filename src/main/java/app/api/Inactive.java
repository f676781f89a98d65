/*
 * Data-free lease state, reached through the one INSTANCE field.
 */
package app.api;

import app.common.LeaseState;

public final class Inactive extends LeaseState {
    public static final Inactive INSTANCE = new Inactive();

    public Inactive() {
        super(0);
    }
}
