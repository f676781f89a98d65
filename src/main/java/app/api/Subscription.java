/*
 * Immutable snapshot of a subscription held as seventeen flat fields: plan and status strings, day
 * and time counters, referral data, a discount percentage, fee and contact text, staff limit and
 * count, a list of PlanRow entries, payment text and an optional PayRequest. equals, hashCode and
 * toString walk the fields in constructor order, not declaration order.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Subscription {
    public final int daysLeft;
    public final int discountPercent;
    public final String feeText;
    public final String payName;
    public final String payNote;
    public final String payNumber;
    public final long paidUntil;
    /**
     * Typed as List<PlanRow> but assigned from a raw ArrayList in the constructor, so the element
     * type is not checked when the object is built.
     */
    public final List<PlanRow> plans;
    public final String plan;
    public final String status;
    public final String whatsapp;
    public final String tierName;

    public final String referralCode;
    public final boolean referred;
    public final int staffLimit;
    public final int staffCount;

    /**
     * The one field that equals, hashCode and toString handle as possibly null: hashCode maps a
     * null request to 0, and areEqual counts two nulls as equal.
     */
    public final PayRequest request;

    /**
     * Parameters follow a different order from the field declarations: referralCode and referred
     * come right after paidUntil, and plans comes before payName, payNumber and payNote; callers
     * must pass arguments in this order.
     */
    public Subscription(String plan, String status, int daysLeft, long paidUntil, String referralCode, boolean referred, int discountPercent, String feeText, String whatsapp, String tierName, int staffLimit, int staffCount, ArrayList plans, String payName, String payNumber, String payNote, PayRequest request) {
        this.plan = plan;
        this.status = status;
        this.daysLeft = daysLeft;
        this.paidUntil = paidUntil;
        this.referralCode = referralCode;
        this.referred = referred;
        this.discountPercent = discountPercent;
        this.feeText = feeText;
        this.whatsapp = whatsapp;
        this.tierName = tierName;
        this.staffLimit = staffLimit;
        this.staffCount = staffCount;
        this.payName = payName;
        this.payNumber = payNumber;
        this.payNote = payNote;
        this.plans = plans;
        this.request = request;
    }

    /**
     * Compares primitives with != and objects with null-tolerant areEqual, in constructor order,
     * returning at the first difference; plans is compared with the list's own equals, so the
     * PlanRow entries are matched element by element in order.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Subscription)) {
            return false;
        }
        Subscription subscription = (Subscription) obj;
        if (!Intrinsics.areEqual(this.plan, subscription.plan)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, subscription.status)) {
            return false;
        }
        if (this.daysLeft != subscription.daysLeft) {
            return false;
        }
        if (this.paidUntil != subscription.paidUntil) {
            return false;
        }
        if (!Intrinsics.areEqual(this.referralCode, subscription.referralCode)) {
            return false;
        }
        if (this.referred != subscription.referred) {
            return false;
        }
        if (this.discountPercent != subscription.discountPercent) {
            return false;
        }
        if (!Intrinsics.areEqual(this.feeText, subscription.feeText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.whatsapp, subscription.whatsapp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tierName, subscription.tierName)) {
            return false;
        }
        if (this.staffLimit != subscription.staffLimit) {
            return false;
        }
        if (this.staffCount != subscription.staffCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.plans, subscription.plans)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payName, subscription.payName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payNumber, subscription.payNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payNote, subscription.payNote)) {
            return false;
        }
        return Intrinsics.areEqual(this.request, subscription.request);
    }

    public final int hashCode() {
        int requestHash;
        // Seeds the fold with plan*31 + status, then for each further field adds its hash and
        // multiplies by 31; every String field and plans must be non-null here, since their
        // hashCode is called directly.
        int result = (this.plan.hashCode() * 31 + this.status.hashCode()) * 31;
        result = (Integer.hashCode(this.daysLeft) + result) * 31;
        result = (result + Long.hashCode(this.paidUntil)) * 31;
        result = (result + this.referralCode.hashCode()) * 31;
        // Boolean.hashCode adds 1231 for true and 1237 for false.
        result = (Boolean.hashCode(this.referred) + result) * 31;
        result = (Integer.hashCode(this.discountPercent) + result) * 31;
        result = (result + this.feeText.hashCode()) * 31;
        result = (result + this.whatsapp.hashCode()) * 31;
        result = (result + this.tierName.hashCode()) * 31;
        result = (Integer.hashCode(this.staffLimit) + result) * 31;
        result = (Integer.hashCode(this.staffCount) + result) * 31;
        result = (this.plans.hashCode() + result) * 31;
        result = (result + this.payName.hashCode()) * 31;
        result = (result + this.payNumber.hashCode()) * 31;
        result = (result + this.payNote.hashCode()) * 31;
        // request closes the fold without a final *31; with a null request the result is just the
        // accumulated value.
        PayRequest payRequest = this.request;
        if (payRequest == null) {
            requestHash = 0;
        } else {
            requestHash = payRequest.hashCode();
        }
        return result + requestHash;
    }

    /**
     * Lists all seventeen fields in constructor order, printing plans through the list's own
     * toString, which formats each entry with PlanRow.toString.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Subscription(plan=");
        sb.append(this.plan);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", daysLeft=");
        sb.append(this.daysLeft);
        sb.append(", paidUntil=");
        sb.append(this.paidUntil);
        sb.append(", referralCode=");
        sb.append(this.referralCode);
        sb.append(", referred=");
        sb.append(this.referred);
        sb.append(", discountPercent=");
        sb.append(this.discountPercent);
        sb.append(", feeText=");
        sb.append(this.feeText);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", tierName=");
        sb.append(this.tierName);
        sb.append(", staffLimit=");
        sb.append(this.staffLimit);
        sb.append(", staffCount=");
        sb.append(this.staffCount);
        sb.append(", plans=");
        sb.append(this.plans);
        sb.append(", payName=");
        sb.append(this.payName);
        sb.append(", payNumber=");
        sb.append(this.payNumber);
        sb.append(", payNote=");
        sb.append(this.payNote);
        sb.append(", request=");
        sb.append(this.request);
        sb.append(")");
        return sb.toString();
    }
}
