// Stand-in for com.google.android.material.chip.ChipGroup (Material Components): a horizontal
// LinearLayout whose Chip children are tracked by a CheckableGroup. A layout may set singleSelection,
// selectionRequired and checkedChip as app attributes. checkableGroup is public here because callers
// reach it directly.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableGroup;

import java.util.List;
import java.util.Set;

public class ChipGroup extends LinearLayout {
    public final CheckableGroup<Chip> checkableGroup = new CheckableGroup<>();
    private OnCheckedStateChangeListener onCheckedStateChangeListener;
    private int defaultCheckedId = View.NO_ID;

    public ChipGroup(Context context) {
        this(context, null);
    }

    public ChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Chips stay in one unwrapped horizontal row here, while the real ChipGroup is a
        // FlowLayout that wraps chips onto new lines unless singleLine is set.
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            // Only these three attributes are read, matched by name in the layout itself; values
            // from styles or themes, and attributes such as chipSpacing and singleLine, are
            // ignored, unlike the real ChipGroup, which reads them as styled attributes.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("singleSelection".equals(name)) {
                    checkableGroup.setSingleSelection(attrs.getAttributeBooleanValue(i, false));
                } else if ("selectionRequired".equals(name)) {
                    checkableGroup.setSelectionRequired(attrs.getAttributeBooleanValue(i, false));
                } else if ("checkedChip".equals(name)) {
                    defaultCheckedId = attrs.getAttributeResourceValue(i, View.NO_ID);
                }
            }
        }
        checkableGroup.setOnCheckedStateChangeListener(new CheckableGroup.OnCheckedStateChangeListener() {
            @Override
            public void onCheckedStateChanged(Set<Integer> checkedIds) {
                if (onCheckedStateChangeListener != null) {
                    onCheckedStateChangeListener.onCheckedChanged(ChipGroup.this, checkableGroup.getCheckedIdsSortedByChildOrder(ChipGroup.this));
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (defaultCheckedId != View.NO_ID) {
            checkableGroup.check(defaultCheckedId);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof Chip) {
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            checkableGroup.addCheckable((Chip) child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof Chip) {
            checkableGroup.removeCheckable((Chip) child);
        }
    }

    public void check(int id) {
        checkableGroup.check(id);
    }

    public int getCheckedChipId() {
        return checkableGroup.getSingleCheckedId();
    }

    public List<Integer> getCheckedChipIds() {
        return checkableGroup.getCheckedIdsSortedByChildOrder(this);
    }

    public void setOnCheckedStateChangeListener(OnCheckedStateChangeListener listener) {
        this.onCheckedStateChangeListener = listener;
    }

    public interface OnCheckedStateChangeListener {
        void onCheckedChanged(ChipGroup group, List<Integer> checkedIds);
    }
}
