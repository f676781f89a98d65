/*
 * Role with no fields, offered as two distinct instances, NONE and GUEST.
 */
package app.api;

public final class NoRole extends Role {
    public static final NoRole NONE = new NoRole();
    public static final NoRole GUEST = new NoRole();
}
