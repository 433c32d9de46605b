/*
 * Shows a bold white label on a rounded, coloured background over a corner of another view. The
 * constructor styles the text, builds the background and hides the badge. Given a target, it moves
 * that target into a new FrameLayout that stands where the target stood, and adds the badge after
 * it so the badge draws on top. The colour, position and offset setters store the value and at
 * once rebuild the background or the layout params. show and hide only toggle visibility; the text
 * is set through TextView's own setText.
 */
package com.galronix.gui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count drawn over a corner of a target view. The target is wrapped in a FrameLayout that
 * takes its place in the parent, and the badge sits in that frame. Positions: 1 top left, 2 top
 * right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    /**
     * Values other than 1, 3, 4 and 5 fall to the default branch of applyLayout, which places the
     * badge top right like 2.
     */
    private int badgePosition = 2;
    /**
     * Given in dp; applyLayout converts it to pixels and uses it as the margin from the two edges
     * of the chosen corner.
     */
    private int badgeOffset = 0;
    private int badgeColor = Color.RED;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        applyBackground();
        // The badge starts hidden, so show() must be called before it appears.
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    /**
     * Rounds dp to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5 = 8 px.
     */
    private int dip(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void applyBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dip(8));
        background.setColor(badgeColor);
        setBackgroundDrawable(background);
    }

    private void attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target must leave its old parent before frame.addView(target), because a view
            // can have only one parent.
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(target);
        frame.addView(this);
        applyLayout();
    }

    private void applyLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int offset = dip(badgeOffset);
        switch (badgePosition) {
        case 1:
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.setMargins(offset, offset, 0, 0);
            break;
        case 3:
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.setMargins(offset, 0, 0, offset);
            break;
        case 4:
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.setMargins(0, 0, offset, offset);
            break;
        case 5:
            params.gravity = Gravity.CENTER;
            break;
        default:
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.setMargins(0, offset, offset, 0);
            break;
        }
        setLayoutParams(params);
    }

    public void setBadgeColor(int color) {
        badgeColor = color;
        applyBackground();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayout();
    }

    public void setBadgeOffset(int offset) {
        badgeOffset = offset;
        applyLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
