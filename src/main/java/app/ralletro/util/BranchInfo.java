/*
 * Immutable pair of a branch id and name with value equality: two instances are equal only when
 * both strings match. The hash is 31 × id hash + name hash, so equal objects hash alike.
 */
package app.ralletro.util;

import kotlin.jvm.internal.Intrinsics;

public final class BranchInfo {
    public final String branchId;
    public final String branchName;

    public BranchInfo(String id, String name) {
        // Both arguments are checked by the Kotlin null checks, so a null id or name throws here
        // and neither field is ever null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.branchId = id;
        this.branchName = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BranchInfo)) {
            return false;
        }
        BranchInfo branchInfo = (BranchInfo) obj;
        return Intrinsics.areEqual(this.branchId, branchInfo.branchId) && Intrinsics.areEqual(this.branchName, branchInfo.branchName);
    }

    @Override
    public final int hashCode() {
        return this.branchName.hashCode() + (this.branchId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Branch(id=" + this.branchId + ", name=" + this.branchName + ")";
    }
}
