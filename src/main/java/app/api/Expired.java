/*
 * Stateless lease state, shared through its single INSTANCE field.
 */
package app.api;

import app.common.LeaseState;

public final class Expired extends LeaseState {
    public static final Expired INSTANCE = new Expired();

    public Expired() {
        super(0);
    }
}
