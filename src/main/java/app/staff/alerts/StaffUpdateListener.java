package app.staff.alerts;

import app.api.StaffRepository;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Snapshot listener of the owner's roster. Kind 0 hands one staff document to the callback; kind 1
 * hands the decoded staff list of a query. A failed snapshot reaches no callback.
 */
public final class StaffUpdateListener implements EventListener {
    public final Function1 callback;
    public final StaffRepository repo;
    public final int kind;

    public StaffUpdateListener(Function1 callback, StaffRepository repo, int kind) {
        this.callback = callback;
        this.repo = repo;
        this.kind = kind;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        if (error != null || value == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                this.callback.invoke((DocumentSnapshot) value);
                return;
            default:
                ArrayList staff = new ArrayList();
                for (DocumentSnapshot document : ((QuerySnapshot) value).getDocuments()) {
                    staff.add(this.repo.decode(document));
                }
                this.callback.invoke(staff);
                return;
        }
    }
}
