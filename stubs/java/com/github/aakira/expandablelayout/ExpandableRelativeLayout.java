/*
 * Stand-in for the aakira expandable-layout library, which no registry serves: a RelativeLayout
 * that shows (expanded) or hides (collapsed) its content; it starts as its visibility sets it.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void toggle() {
        setVisibility(isExpanded() ? GONE : VISIBLE);
    }
}
