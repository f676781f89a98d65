/*
 * Immutable record of one payment request: an id, a status string, a tier, a month count, a long
 * named fils, creation and decision times and a reason text. equals checks all eight fields in
 * constructor order and returns at the first difference, hashCode folds them in that same order,
 * and toString prints them in that order too.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class PayRequest {
    public final long createdAt;
    public final long decidedAt;
    public final long fils;
    public final String id;
    public final int months;
    public final String reason;
    public final String status;
    public final String tier;

    public PayRequest(String id, String status, String tier, int months, long fils, long createdAt, long decidedAt, String reason) {
        this.id = id;
        this.status = status;
        this.tier = tier;
        this.months = months;
        this.fils = fils;
        this.createdAt = createdAt;
        this.decidedAt = decidedAt;
        this.reason = reason;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PayRequest)) {
            return false;
        }
        PayRequest payRequest = (PayRequest) obj;
        if (!Intrinsics.areEqual(this.id, payRequest.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, payRequest.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tier, payRequest.tier)) {
            return false;
        }
        if (this.months != payRequest.months) {
            return false;
        }
        if (this.fils != payRequest.fils) {
            return false;
        }
        if (this.createdAt != payRequest.createdAt) {
            return false;
        }
        if (this.decidedAt != payRequest.decidedAt) {
            return false;
        }
        // reason is compared last and through areEqual, so two null reasons count as equal.
        return Intrinsics.areEqual(this.reason, payRequest.reason);
    }

    public final int hashCode() {
        // Starts the multiplier-31 fold with id and status, then adds tier, months, fils,
        // createdAt and decidedAt, each followed by *31, and ends by adding reason without a final
        // multiply; every string field's hashCode is called directly, so a null one throws here.
        int result = (this.id.hashCode() * 31 + this.status.hashCode()) * 31;
        result = (result + this.tier.hashCode()) * 31;
        result = (Integer.hashCode(this.months) + result) * 31;
        result = (result + Long.hashCode(this.fils)) * 31;
        result = (result + Long.hashCode(this.createdAt)) * 31;
        result = (result + Long.hashCode(this.decidedAt)) * 31;
        return this.reason.hashCode() + result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PayRequest(id=");
        sb.append(this.id);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", tier=");
        sb.append(this.tier);
        sb.append(", months=");
        sb.append(this.months);
        sb.append(", fils=");
        sb.append(this.fils);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", decidedAt=");
        sb.append(this.decidedAt);
        sb.append(", reason=");
        sb.append(this.reason);
        sb.append(")");
        return sb.toString();
    }
}
