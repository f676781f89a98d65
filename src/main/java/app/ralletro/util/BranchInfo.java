package app.ralletro.util;

/**
 * Both fields are required non-null, and equality and hash use both.
 */
public final class BranchInfo {
    public final String branchId;
    public final String branchName;

    public BranchInfo(String str, String str2) {
        B4.i.e(str, "id");
        B4.i.e(str2, "name");
        this.branchId = str;
        this.branchName = str2;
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
        return B4.i.a(this.branchId, branchInfo.branchId) && B4.i.a(this.branchName, branchInfo.branchName);
    }

    @Override
    public final int hashCode() {
        // The name is folded in after the id times 31, consistent with equals.
        return this.branchName.hashCode() + (this.branchId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Branch(id=" + this.branchId + ", name=" + this.branchName + ")";
    }
}
