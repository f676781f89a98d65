package app.tasks;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

public final class SlotArrays {

    public final Object[] slots;

    public final ThreadContextElement[] typedSlots;

    /**
     * Both arrays get length size, so one index addresses a slot in each.
     */
    public SlotArrays(int size, CoroutineContext contextTag) {
        this.slots = new Object[size];
        this.typedSlots = new ThreadContextElement[size];
    }
}
