package app.tasks;

import app.coroutines.ContextTag;

import app.jobs.PendingItem;

public final class SlotArrays {

    public final Object[] slots;

    public final PendingItem[] typedSlots;

    /**
     * Both arrays get length i, so one index addresses a slot in each.
     */
    public SlotArrays(int i, ContextTag contextTag) {
        this.slots = new Object[i];
        this.typedSlots = new PendingItem[i];
    }
}
