// Stand-in for com.google.android.material.card.MaterialCardView (Material Components): a FrameLayout
// drawn as a rounded card with a fill colour and a stroke.
package com.google.android.material.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialCardView extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor;
    private int strokeWidth;

    public MaterialCardView(Context context) {
        this(context, null);
    }

    /**
     * Card attributes in XML such as cardCornerRadius, cardBackgroundColor and strokeColor are
     * ignored here, unlike Material Components, which reads them.
     */
    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape);
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        shape.setColor(color);
    }

    public void setRadius(float radius) {
        shape.setCornerRadius(radius);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        shape.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        shape.setStroke(strokeWidth, strokeColor);
    }
}
