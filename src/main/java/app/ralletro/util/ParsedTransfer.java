/*
 * Immutable value holding one parsed transfer, with field-by-field equality, a matching hashCode
 * and a readable toString. Equality tolerates null in every field, but hashCode requires a
 * non-null direction.
 */
package app.ralletro.util;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedTransfer {
   public final String direction;
   public final String name;
   public final String otherIban4;
   public final String fromIban4;
   public final String toIban4;
   public final long amountFils;
   public final String ref;
   /**
    * Boxed so a transfer can carry no time; a null time equals only another null and hashes as 0.
    */
   public final Long time;

   public ParsedTransfer(String direction, String name, String otherIban4, String fromIban4, String toIban4, long amountFils, String ref, Long time) {
      this.direction = direction;
      this.name = name;
      this.otherIban4 = otherIban4;
      this.fromIban4 = fromIban4;
      this.toIban4 = toIban4;
      this.amountFils = amountFils;
      this.ref = ref;
      this.time = time;
   }

   /**
    * Compares all eight fields with null-safe equality and returns at the first difference.
    */
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ParsedTransfer)) {
         return false;
      } else {
         ParsedTransfer transfer = (ParsedTransfer)other;
         if (!Intrinsics.areEqual(this.direction, transfer.direction)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, transfer.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.otherIban4, transfer.otherIban4)) {
            return false;
         } else if (!Intrinsics.areEqual(this.fromIban4, transfer.fromIban4)) {
            return false;
         } else if (!Intrinsics.areEqual(this.toIban4, transfer.toIban4)) {
            return false;
         } else if (this.amountFils != transfer.amountFils) {
            return false;
         } else if (!Intrinsics.areEqual(this.ref, transfer.ref)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.time, transfer.time);
         }
      }
   }

   public final int hashCode() {
      // direction is dereferenced directly, so a null direction throws here, while the other
      // references hash as 0 when null.
      int hash = (this.direction.hashCode() * 31 + Objects.hashCode(this.name)) * 31;
      hash = (hash + Objects.hashCode(this.otherIban4)) * 31;
      hash = (hash + Objects.hashCode(this.fromIban4)) * 31;
      hash = (hash + Objects.hashCode(this.toIban4)) * 31;
      // Each step adds the next field and multiplies by 31, following the order used by equals.
      hash = (hash + Long.hashCode(this.amountFils)) * 31;
      hash = (hash + Objects.hashCode(this.ref)) * 31;
      Long time = this.time;
      int timeHash;
      if (time == null) {
         timeHash = 0;
      } else {
         timeHash = time.hashCode();
      }

      return hash + timeHash;
   }

   public final String toString() {
      // Labels the object Parsed and the direction dir, not the class and field names.
      return "Parsed(dir=" + this.direction + ", name=" + this.name + ", otherIban4=" + this.otherIban4 + ", fromIban4=" + this.fromIban4 + ", toIban4=" + this.toIban4 + ", amountFils=" + this.amountFils + ", ref=" + this.ref + ", time=" + this.time + ")";
   }
}
