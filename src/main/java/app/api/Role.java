package app.api;

/** What the signed-in user is: an Owner, Staff, or NoRole (none or guest). */
public abstract class Role {
}
