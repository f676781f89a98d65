// Stand-in for com.google.android.material.button.MaterialButtonToggleGroup (Material Components): a
// LinearLayout of checkable MaterialButtons, one at most checked with single selection, never none
// when a selection is required; listeners hear each button that changes. checkInternal and
// onButtonCheckedListeners are public here because callers reach them directly.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class MaterialButtonToggleGroup extends LinearLayout {
    public final LinkedHashSet<OnButtonCheckedListener> onButtonCheckedListeners = new LinkedHashSet<>();
    private boolean skipCheckedStateTracker;
    private boolean singleSelection;
    private boolean selectionRequired;
    private Set<Integer> checkedIds = new HashSet<>();

    public MaterialButtonToggleGroup(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches LinearLayout here, so singleSelection, selectionRequired and
     * checkedButton set in XML have no effect, unlike Material Components, which reads them; both
     * flags start false and nothing starts checked.
     */
    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Any child is added here, unlike Material Components, which logs an error and leaves out a
     * child that is not a MaterialButton.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) child;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setCheckable(true);
            if (button.isChecked()) {
                checkInternal(button.getId(), true);
            }
        }
    }

    public void check(int id) {
        checkInternal(id, true);
    }

    /**
     * Only the flag is stored, so buttons checked earlier stay checked; Material Components clears
     * all checked buttons when this setting changes.
     */
    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setSelectionRequired(boolean selectionRequired) {
        this.selectionRequired = selectionRequired;
    }

    void onButtonCheckedStateChanged(MaterialButton button, boolean isChecked) {
        if (!skipCheckedStateTracker) {
            checkInternal(button.getId(), isChecked);
        }
    }

    public void checkInternal(int buttonId, boolean checked) {
        if (buttonId == View.NO_ID) {
            return;
        }
        Set<Integer> ids = new HashSet<>(checkedIds);
        if (checked && !ids.contains(buttonId)) {
            if (singleSelection) {
                ids.clear();
            }
            ids.add(buttonId);
        } else if (!checked && ids.contains(buttonId) && (!selectionRequired || ids.size() > 1)) {
            ids.remove(buttonId);
        }
        updateCheckedIds(ids);
    }

    // Puts every button in the given state, then tells the listeners about each button that changed.
    private void updateCheckedIds(Set<Integer> ids) {
        Set<Integer> previous = checkedIds;
        checkedIds = new HashSet<>(ids);
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof MaterialButton)) {
                continue;
            }
            MaterialButton button = (MaterialButton) getChildAt(i);
            int id = button.getId();
            boolean isChecked = ids.contains(id);
            skipCheckedStateTracker = true;
            button.setChecked(isChecked);
            skipCheckedStateTracker = false;
            if (previous.contains(id) != isChecked) {
                for (OnButtonCheckedListener listener : onButtonCheckedListeners) {
                    listener.onButtonChecked(this, id, isChecked);
                }
            }
        }
    }

    public interface OnButtonCheckedListener {
        void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked);
    }
}
