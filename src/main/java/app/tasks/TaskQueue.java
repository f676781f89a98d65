/*
 * Binary min-heap of ThreadSafeHeapNode entries held in an array and ordered by each node's
 * compareTo, with the entry count kept in a field updated through an atomic updater. add appends a
 * node and sifts it up. removeAt moves the last entry into the freed slot and repairs order in
 * whichever direction is needed. swap keeps every node's stored index equal to its slot, which
 * lets removeAt unlink a node by index. Removed nodes get a null heap and index -1.
 */
package app.tasks;

import kotlinx.coroutines.internal.ThreadSafeHeap;
import kotlinx.coroutines.internal.ThreadSafeHeapNode;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class TaskQueue extends ThreadSafeHeap {

    /**
     * All access to _size$volatile goes through this updater; the name string must match the
     * declared field or creating the updater throws.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "_size$volatile");

    private volatile int _size$volatile;


    /**
     * Created on the first add; slots at or past the size are null.
     */
    public ThreadSafeHeapNode[] heap;

    public final void add(ThreadSafeHeapNode task) {
        task.setHeap(this);
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        ThreadSafeHeapNode[] nodes = this.heap;
        // The first add allocates 4 slots, and once the size reaches the length the array doubles,
        // so a fifth add copies 4 slots into 8.
        if (nodes == null) {
            nodes = new ThreadSafeHeapNode[4];
            this.heap = nodes;
        } else if (sizeUpdater.get(this) >= nodes.length) {
            ThreadSafeHeapNode[] grown = Arrays.copyOf(nodes, sizeUpdater.get(this) * 2);
            this.heap = grown;
            nodes = grown;
        }
        // The new node takes the first free slot at the end, records that slot as its index, then
        // rises while it is smaller than its parent.
        int size = sizeUpdater.get(this);
        sizeUpdater.set(this, size + 1);
        nodes[size] = task;
        task.setIndex(size);
        siftUp(size);
    }

    /**
     * The size is cut first, so it then names the last occupied slot. Example: with size 5,
     * removeAt(1) makes the size 4, swaps slots 1 and 4, repairs slot 1 and returns the node now
     * in slot 4, the one that was at 1. Removing the last slot skips the swap and the repair.
     */
    public final ThreadSafeHeapNode removeAt(int index) {
        ThreadSafeHeapNode[] nodes = this.heap;
        // Throws if no array exists yet, that is, on removeAt before any add.
        Intrinsics.checkNotNull(nodes);
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        sizeUpdater.set(this, sizeUpdater.get(this) - 1);
        if (index < sizeUpdater.get(this)) {
            swap(index, sizeUpdater.get(this));
            int parent = (index - 1) / 2;
            // The root has no parent, so it can only move down.
            if (index <= 0) {
                int pos = index;
                while (true) {
                    int left = (pos * 2) + 1;
                    if (left >= sizeUpdater.get(this)) {
                        break;
                    }
                    ThreadSafeHeapNode[] current = this.heap;
                    Intrinsics.checkNotNull(current);
                    // Takes the smaller of the two children, or the left one on a tie or when no
                    // right child exists.
                    int child = left + 1;
                    if (child >= sizeUpdater.get(this)) {
                        child = left;
                    } else {
                        Comparable rightNode = (Comparable) current[child];
                        Intrinsics.checkNotNull(rightNode);
                        ThreadSafeHeapNode leftNode = current[left];
                        Intrinsics.checkNotNull(leftNode);
                        if (rightNode.compareTo(leftNode) >= 0) {
                            child = left;
                        }
                    }
                    Comparable node = (Comparable) current[pos];
                    Intrinsics.checkNotNull(node);
                    ThreadSafeHeapNode childNode = current[child];
                    Intrinsics.checkNotNull(childNode);
                    // Stops once the node is not larger than that child, so equal keys stay where
                    // they are.
                    if (node.compareTo(childNode) <= 0) {
                        break;
                    }
                    swap(pos, child);
                    pos = child;
                }
            } else {
                Comparable indexNode = (Comparable) nodes[index];
                Intrinsics.checkNotNull(indexNode);
                ThreadSafeHeapNode parentNode = nodes[parent];
                Intrinsics.checkNotNull(parentNode);
                // A node smaller than its parent moves up. Otherwise it may still be larger than a
                // child, so it is sifted down.
                if (indexNode.compareTo(parentNode) < 0) {
                    swap(index, parent);
                    // After the swap the node sits at parent, so the climb continues from there.
                    siftUp(parent);
                } else {
                    int pos = index;
                    while (true) {
                        int left = (pos * 2) + 1;
                        if (left >= sizeUpdater.get(this)) {
                            break;
                        }
                        ThreadSafeHeapNode[] current = this.heap;
                        Intrinsics.checkNotNull(current);
                        int child = left + 1;
                        if (child >= sizeUpdater.get(this)) {
                            child = left;
                        } else {
                            Comparable rightNode = (Comparable) current[child];
                            Intrinsics.checkNotNull(rightNode);
                            ThreadSafeHeapNode leftNode = current[left];
                            Intrinsics.checkNotNull(leftNode);
                            if (rightNode.compareTo(leftNode) >= 0) {
                                child = left;
                            }
                        }
                        Comparable node = (Comparable) current[pos];
                        Intrinsics.checkNotNull(node);
                        ThreadSafeHeapNode childNode = current[child];
                        Intrinsics.checkNotNull(childNode);
                        if (node.compareTo(childNode) <= 0) {
                            break;
                        }
                        swap(pos, child);
                        pos = child;
                    }
                }
            }
        }
        ThreadSafeHeapNode[] remaining = this.heap;
        Intrinsics.checkNotNull(remaining);
        // Slot size now holds the node being removed, whether or not a swap took place.
        ThreadSafeHeapNode removed = remaining[sizeUpdater.get(this)];
        Intrinsics.checkNotNull(removed);
        // Unlinking the node and nulling its slot leaves no stale reference in the array.
        removed.setHeap(null);
        removed.setIndex(-1);
        remaining[sizeUpdater.get(this)] = null;
        return removed;
    }

    /**
     * Example: a node at index 5 compares with its parent at 2, then with 0, and stops at the
     * first parent that is not larger than it.
     */
    public final void siftUp(int index) {
        while (index > 0) {
            ThreadSafeHeapNode[] nodes = this.heap;
            Intrinsics.checkNotNull(nodes);
            int parent = (index - 1) / 2;
            Comparable parentNode = (Comparable) nodes[parent];
            Intrinsics.checkNotNull(parentNode);
            ThreadSafeHeapNode node = nodes[index];
            Intrinsics.checkNotNull(node);
            if (parentNode.compareTo(node) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    /**
     * Both slots must hold a node; a null slot throws before anything moves.
     */
    public final void swap(int i, int j) {
        ThreadSafeHeapNode[] nodes = this.heap;
        Intrinsics.checkNotNull(nodes);
        ThreadSafeHeapNode second = nodes[j];
        Intrinsics.checkNotNull(second);
        ThreadSafeHeapNode first = nodes[i];
        Intrinsics.checkNotNull(first);
        nodes[i] = second;
        nodes[j] = first;
        second.setIndex(i);
        first.setIndex(j);
    }

}
