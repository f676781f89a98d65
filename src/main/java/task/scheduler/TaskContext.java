package task.scheduler;

import com.google.firebase.firestore.util.Assert;

/**
 * Holds one mutable integer id; only the two-argument constructor checks it, the one-argument form
 * sets it directly, and the no-argument form leaves it 0.
 */
public final class TaskContext {
    public int id;

    public TaskContext(int idGeneratorId, int taskId) {
        // The generator id must be 0 or 1, since for 2 the value 2 & 1 is 0 and the check fails.
        Assert.hardAssert((idGeneratorId & 1) == idGeneratorId, "Generator ID %d contains more than %d reserved bits", idGeneratorId, 1);
        // The id's low bit must equal the generator id: with generator 1, id 7 passes and id 6
        // fails.
        Assert.hardAssert((taskId & 1) == idGeneratorId, "Cannot supply target ID from different generator ID");
        this.id = taskId;
    }

    public TaskContext(int taskId) {
        this.id = taskId;
    }

    public TaskContext() {
    }
}
