// Stand-in for com.google.android.material.tabs.TabLayout (Material Components): a horizontal row of
// text tabs, the selected one in the theme's accent colour with a line under it. TabItem children of a
// layout become tabs. selectedListeners is public here because callers add to it directly; the
// unselected/reselected callbacks have empty defaults, as callers implement only onTabSelected.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab views sit as weighted children of a horizontal LinearLayout, unlike Material's TabLayout,
 * which scrolls horizontally. addTab gives each tab the next position and selects it if none is
 * selected. selectTab recolours every tab and gives only the selected one an accent underline,
 * then calls the listeners from last to first: unselected for the old tab, then selected for the
 * new one, or only reselected when the tab is unchanged.
 */
public class TabLayout extends LinearLayout {
    public final ArrayList<BaseOnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private final int accent;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        accent = a.getColor(0, Color.DKGRAY);
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            Tab tab = newTab();
            tab.setText(((TabItem) child).text);
            addTab(tab);
            return;
        }
        // Other children are added as ordinary views here, whereas Material's TabLayout throws for
        // any child that is not a TabItem.
        super.addView(child, index, params);
    }

    public Tab newTab() {
        final Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.view.setPadding(padding, padding, padding, padding);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return tab;
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.defaultTextColors = tab.view.getTextColors();
        super.addView(tab.view, -1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        if (selectedTab == null) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        for (Tab each : tabs) {
            boolean selected = each == tab;
            each.view.setSelected(selected);
            if (selected) {
                each.view.setTextColor(accent);
                GradientDrawable line = new GradientDrawable();
                line.setColor(accent);
                LayerDrawable indicator = new LayerDrawable(new Drawable[] {line});
                indicator.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                indicator.setLayerHeight(0, (int) (3 * getResources().getDisplayMetrics().density));
                each.view.setBackground(indicator);
            } else {
                each.view.setTextColor(each.defaultTextColors);
                each.view.setBackground(null);
            }
        }
        if (current != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    public static class Tab {
        public TabLayout parent;
        public TextView view;
        private int position = -1;
        private ColorStateList defaultTextColors;

        public CharSequence getText() {
            return view.getText();
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            // Material's Tab throws when it has no parent and never counts position -1 as
            // selected; here a tab with no parent gives false, and an unadded tab gives true while
            // nothing is selected, as both positions are -1.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        default void onTabUnselected(T tab) {
        }

        default void onTabReselected(T tab) {
        }
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }
}
