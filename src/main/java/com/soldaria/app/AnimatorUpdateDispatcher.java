/*
 * Routes ValueAnimator updates to a static forwarding method on one of three view classes. The
 * kind passed at construction chooses the method, so one listener class serves all three
 * animations.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;

/**
 * Hands each animator update on to the view it was made with: kind 1 for LightBeamsView, 2 for
 * LogoMedallionView, 3 for PulsingDotView.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    private final Object view;
    private final int kind;

    public AnimatorUpdateDispatcher(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        // Any kind other than 1 or 2 goes to PulsingDotView. A view that does not match its kind
        // fails the cast with ClassCastException on the first update.
        switch (kind) {
            case 1: LightBeamsView.forwardRotation((LightBeamsView) view, animation); break;
            case 2: LogoMedallionView.forwardSpin((LogoMedallionView) view, animation); break;
            default: PulsingDotView.forwardPulse((PulsingDotView) view, animation); break;
        }
    }
}
