package app.tasks;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

public final class SlotArrays {

    public final Object[] slots;

    public final ThreadContextElement[] typedSlots;

    /**
     * Both arrays get length i, so one index addresses a slot in each.
     */
    public SlotArrays(int i, CoroutineContext contextTag) {
        this.slots = new Object[i];
        this.typedSlots = new ThreadContextElement[i];
    }
}
