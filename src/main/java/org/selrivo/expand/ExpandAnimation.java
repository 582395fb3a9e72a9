package org.selrivo.expand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a view of a LinearLayout in or out by animating its bottom margin: a visible view goes
 * from margin 0 to minus its height and ends GONE; any other view is made visible and goes from
 * its current margin to 0.
 */
public class ExpandAnimation extends Animation {
    private final View view;
    private final LinearLayout.LayoutParams params;
    private final int marginStart, marginEnd;
    private final boolean hideAtEnd;
    private boolean ended;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        this.view = view;
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        hideAtEnd = view.getVisibility() == View.VISIBLE;
        marginStart = params.bottomMargin;
        marginEnd = hideAtEnd ? -view.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
            view.requestLayout();
        } else if (!ended) {
            params.bottomMargin = marginEnd;
            view.requestLayout();
            if (hideAtEnd) {
                view.setVisibility(View.GONE);
            }
            ended = true;
        }
    }
}
