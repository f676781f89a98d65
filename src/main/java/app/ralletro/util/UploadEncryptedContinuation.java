/*
 * Suspended state for CloudTransferStore.uploadEncrypted, keeping two untyped values, the owner,
 * an index and a key across suspensions, with label holding the step to resume.
 */
package app.ralletro.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadEncryptedContinuation extends ContinuationImpl {
   public Object result;
   public Object savedFirst;
   public CloudTransferStore savedOwner;
   public Object savedSecond;
   public int savedIndex;
   public String savedKey;
   public int label;
   public final CloudTransferStore owner;

   public UploadEncryptedContinuation(CloudTransferStore owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks a resume while the lower bits keep the step number.
      this.label |= Integer.MIN_VALUE;
      // Re-enters uploadEncrypted with this object as its continuation and nulls for the three
      // other arguments.
      return this.owner.uploadEncrypted(null, null, null, this);
   }
}
