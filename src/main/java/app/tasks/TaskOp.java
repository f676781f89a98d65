/*
 * Three shared two-argument fold steps over coroutine context elements, chosen by op: COUNT
 * tallies ThreadContextElement entries, FIND_FIRST keeps the first one, and PASS_SLOTS returns its
 * SlotArrays accumulator.
 */
package app.tasks;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TaskOp extends Lambda implements Function2 {

    public static final TaskOp COUNT = new TaskOp(2, 0);

    public static final TaskOp FIND_FIRST = new TaskOp(2, 1);

    public static final TaskOp PASS_SLOTS = new TaskOp(2, 2);

    public final int op;

    public TaskOp(int arity, int op) {
        super(arity);
        this.op = op;
    }

@Override
public final Object invoke(Object acc, Object element) {
switch (this.op) {
case 0:
{
// Counts pending items; a zero count yields the item itself
CoroutineContext.Element nested = (CoroutineContext.Element) element;
if (nested instanceof ThreadContextElement) {
Integer previous = acc instanceof Integer ? (Integer) acc : null;
int count = 1;
if (previous != null) {
count = previous;
}
// Example: acc 0 returns the element itself, acc 2 returns 3, and a non-Integer acc counts as 1
// and returns 2.
return count == 0 ? nested : count + 1;
}
// Elements of any other type leave the accumulator as it was.
return acc;
}
case 1:
{
// Keeps the first pending item found
ThreadContextElement found = (ThreadContextElement) acc;
CoroutineContext.Element nested = (CoroutineContext.Element) element;
if (found == null && (nested instanceof ThreadContextElement)) {
found = (ThreadContextElement) nested;
}
return found;
}
default:
{
// The element is cast but not stored, so the accumulator comes back as it was passed in.
SlotArrays slotArrays = (SlotArrays) acc;
CoroutineContext.Element nested = (CoroutineContext.Element) element;
return slotArrays;
}
}
}
}
