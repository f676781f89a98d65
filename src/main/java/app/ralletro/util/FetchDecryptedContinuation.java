/*
 * Suspended state for CloudTransferStore.fetchDecrypted, keeping two string builders, a byte array
 * with a length, the owner, an index and a key across suspensions, with label holding the step to
 * resume.
 */
package app.ralletro.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchDecryptedContinuation extends ContinuationImpl {
   public Object result;
   public StringBuilder builder;
   public CloudTransferStore savedOwner;
   public int savedIndex;
   public int label;
   public StringBuilder textBuilder;
   public byte[] savedBytes;
   public String savedKey;
   public int savedLength;
   public final CloudTransferStore owner;

   public FetchDecryptedContinuation(CloudTransferStore owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks a resume while the lower bits keep the step number.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchDecrypted(null, null, this);
   }
}
