/*
 * Suspended state for CloudTransferStore.clearChunks: the saved fields keep the owner, an index
 * and a key across a suspension, and label holds the step to resume.
 */
package app.ralletro.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearChunksContinuation extends ContinuationImpl {
   public Object result;
   public CloudTransferStore savedOwner;
   public int savedIndex;
   public String savedKey;
   public int label;
   public final CloudTransferStore owner;

   public ClearChunksContinuation(CloudTransferStore owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks a resume while the lower bits keep the step number.
      this.label |= Integer.MIN_VALUE;
      return this.owner.clearChunks(null, this);
   }
}
