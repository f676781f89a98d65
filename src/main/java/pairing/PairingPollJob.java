package pairing;

import com.google.firebase.firestore.DocumentSnapshot;
import com.velvara.ralletro.ui.PairingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Called with the staff document on every change while the pairing screen is alive. Once the
 * backend marks the document "paired", the staff phone has joined: the screen closes.
 */
public final class PairingPollJob implements Function1 {
    public final BooleanRef isAlive;
    public final ObjectRef jobRef;
    public final PairingActivity activity;
    public final int kind;

    public PairingPollJob(BooleanRef isAlive, ObjectRef jobRef, PairingActivity activity, int kind) {
        this.isAlive = isAlive;
        this.jobRef = jobRef;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        DocumentSnapshot snapshot = (DocumentSnapshot) value;
        if (this.isAlive.element && Boolean.TRUE.equals(snapshot.getBoolean("paired"))) {
            // Only the first paired snapshot acts.
            this.isAlive.element = false;
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
