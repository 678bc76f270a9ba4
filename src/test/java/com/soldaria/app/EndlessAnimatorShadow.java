/*
 * Replaces Robolectric's setRepeatCount handling for ValueAnimator with a call straight into the
 * framework method, so the count the app sets is kept. Tests load this shadow through the shadows
 * list in their Config.
 */
package com.soldaria.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric turns an INFINITE repeat count into one repeat; this shadow keeps the count that
 * the app sets, as Android does, so the splash animations run for as long as the clock is moved.
 */
@Implements(ValueAnimator.class)
public class EndlessAnimatorShadow extends ShadowValueAnimator {

    /**
     * Injected by Robolectric with the animator this shadow belongs to.
     */
    @RealObject private ValueAnimator realObject;

    @Implementation @Override protected void setRepeatCount(int value) {
        // The Direct reflector runs ValueAnimator's own setRepeatCount on realObject instead of
        // the shadow's, so this override does not call itself again.
        reflector(RealValueAnimator.class, realObject).setRepeatCount(value);
    }

    @ForType(ValueAnimator.class)
    interface RealValueAnimator {
        @Direct void setRepeatCount(int value);
    }
}
