// Stand-in for com.google.android.material.internal.CheckableGroup (Material Components): keeps the
// checked ids of a set of checkables, one at most with single selection, never none when a selection
// is required. Members are public here because callers reach them directly.
package com.google.android.material.internal;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checked ids change through one path: each checkable added has its internal listener routed into
 * checkInternal or uncheckInternal, and check(id) uses the same path. The state-change listener is
 * called only when the checked set really changed, and it gets a copy of the ids. Under single
 * selection, checkInternal first unchecks the single checked id before adding the new one. The
 * same order applies when a checked view is added, but that call does not notify.
 */
public class CheckableGroup<T extends MaterialCheckable<T>> {
    public final Map<Integer, T> checkables = new HashMap<>();
    public final Set<Integer> checkedIds = new HashSet<>();
    private OnCheckedStateChangeListener onCheckedStateChangeListener;
    public boolean singleSelection;
    public boolean selectionRequired;

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setSelectionRequired(boolean selectionRequired) {
        this.selectionRequired = selectionRequired;
    }

    public void setOnCheckedStateChangeListener(OnCheckedStateChangeListener listener) {
        this.onCheckedStateChangeListener = listener;
    }

    public void addCheckable(T checkable) {
        checkables.put(checkable.getId(), checkable);
        if (checkable.isChecked()) {
            checkInternal(checkable);
        }
        checkable.setInternalOnCheckedChangeListener(new MaterialCheckable.OnCheckedChangeListener<T>() {
            @Override
            public void onCheckedChanged(T checkable, boolean isChecked) {
                if (isChecked ? checkInternal(checkable) : uncheckInternal(checkable, selectionRequired)) {
                    onCheckedStateChanged();
                }
            }
        });
    }

    public void removeCheckable(T checkable) {
        checkable.setInternalOnCheckedChangeListener(null);
        checkables.remove(checkable.getId());
        checkedIds.remove(checkable.getId());
    }

    public void check(int id) {
        T checkable = checkables.get(id);
        if (checkable != null && checkInternal(checkable)) {
            onCheckedStateChanged();
        }
    }

    public int getSingleCheckedId() {
        return singleSelection && !checkedIds.isEmpty() ? checkedIds.iterator().next() : View.NO_ID;
    }

    public Set<Integer> getCheckedIds() {
        return new HashSet<>(checkedIds);
    }

    public List<Integer> getCheckedIdsSortedByChildOrder(ViewGroup parent) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof MaterialCheckable && checkedIds.contains(child.getId())) {
                ids.add(child.getId());
            }
        }
        return ids;
    }

    // Returns true when the checked set changed.
    public boolean checkInternal(MaterialCheckable<T> checkable) {
        int id = checkable.getId();
        if (checkedIds.contains(id)) {
            return false;
        }
        T previous = checkables.get(getSingleCheckedId());
        if (previous != null) {
            uncheckInternal(previous, false);
        }
        boolean added = checkedIds.add(id);
        if (!checkable.isChecked()) {
            checkable.setChecked(true);
        }
        return added;
    }

    // Returns true when the checked set changed; the last checked one stays checked when required.
    public boolean uncheckInternal(MaterialCheckable<T> checkable, boolean selectionRequired) {
        int id = checkable.getId();
        if (!checkedIds.contains(id)) {
            return false;
        }
        if (selectionRequired && checkedIds.size() == 1) {
            checkable.setChecked(true);
            return false;
        }
        boolean removed = checkedIds.remove(id);
        if (checkable.isChecked()) {
            checkable.setChecked(false);
        }
        return removed;
    }

    public void onCheckedStateChanged() {
        if (onCheckedStateChangeListener != null) {
            onCheckedStateChangeListener.onCheckedStateChanged(getCheckedIds());
        }
    }

    public interface OnCheckedStateChangeListener {
        void onCheckedStateChanged(Set<Integer> checkedIds);
    }
}
