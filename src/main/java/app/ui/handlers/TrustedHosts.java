/*
 * A read-only set of two exact host names; subdomains don't match, because lookups compare whole
 * strings.
 */
package app.ui.handlers;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Google Drive download hosts. */
public abstract class TrustedHosts {
    public static final Set trustedHosts = SetsKt.setOf(new String[]{"drive.usercontent.google.com", "drive.google.com"});
}
