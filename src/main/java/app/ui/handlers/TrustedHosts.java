package app.ui.handlers;

import java.util.Set;

/** Google Drive download hosts. */
public abstract class TrustedHosts {
    /**
     * Hosts are compared as exact strings, so subdomains of these are not in the set.
     */
    public static final Set trustedHosts = D1.a_2.b0(new String[]{"drive.usercontent.google.com", "drive.google.com"});
}
