/*
 * Draws the TextView's text, then overlays a translucent white diagonal band that slides across it
 * without end, composited with SRC_ATOP and shaped by a pill-shaped rounded rect. A ValueAnimator
 * started in the constructor writes a phase from -0.4 to 1.4 into shimmerPhase and invalidates,
 * and onDraw turns that phase into a horizontal shader translation. The band gradient is rebuilt
 * only when the width or height differs from the cached pair. Detaching cancels and nulls the
 * animator, and attaching calls init again only when it is null.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * TextView with a sweeping shimmer highlight — used on small accent chip texts.
 * The shader band is cached and rebuilt only when the size changes.
 */
public class ShimmerChipText extends TextView {

    private final Paint           shimmer       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix          shimmerMatrix = new Matrix();
    private LinearGradient        bandShader;
    private ValueAnimator         anim;
    private int                   cachedW       = 0;
    private int                   cachedH       = 0;
    private float                 shimmerPhase  = 0f;

    // Per-instance phase offset so multiple chips don't sweep in sync
    private static int instanceCounter = 0;
    /**
     * Taken from the static counter, which only ever grows, so each chip's start delay depends on
     * its construction order.
     */
    private final int instanceIndex;

    public ShimmerChipText(Context context) { this(context, null); }
    public ShimmerChipText(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ShimmerChipText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Example: index 4 gets 4 * 800 = 3200 ms of delay, and index 5 wraps to 4000 % 3600 = 400
        // ms.
        instanceIndex = instanceCounter++;
        init();
    }

    private void init() {
        // SRC_ATOP keeps the band only over pixels that already have alpha in the destination,
        // such as the text that super.onDraw has just drawn.
        shimmer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Starting and ending past the edges hides the band between sweeps: with w = 100 the
        // half-band is 22, so tx = -40 covers -62..-18 and tx = 140 covers 118..162.
        anim = ValueAnimator.ofFloat(-0.4f, 1.4f);
        anim.setDuration(3600);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        // Stagger: each chip starts shimmer 800ms after the previous, within one 3.6 s sweep
        anim.setStartDelay(instanceIndex * 800L % 3600L);
        anim.addUpdateListener(a -> {
            shimmerPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor started the first sweep; a re-attached chip starts a new one.
        if (anim == null) init();
    }

    @Override public void onDetachedFromWindow() {
        // Nulling the animator is how onAttachedToWindow tells a cancelled chip from a running
        // one.
        if (anim != null) { anim.cancel(); anim = null; }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // A zero-width chip draws only its text, and no band gradient is built from a zero width.
        if (w == 0) return;

        // Rebuilding only on a size change keeps a shader allocation out of most frames; the
        // cached pair also forces a rebuild after any resize.
        if (bandShader == null || w != cachedW || h != cachedH) {
            // The end point sits at (bandHalf, h), so the band slants: for w = 200 it runs from
            // (-44, 0) to (44, h).
            float bandHalf = w * 0.22f;
            bandShader = new LinearGradient(
                -bandHalf, 0, bandHalf, h,
                new int[]   { 0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF },
                new float[] { 0f, 0.5f, 1f },
                Shader.TileMode.CLAMP);
            shimmer.setShader(bandShader);
            cachedW = w;
            cachedH = h;
        }

        // Example: phase 0.5 on a 200 px chip moves the band centre to x = 100.
        float tx = shimmerPhase * w;
        shimmerMatrix.setTranslate(tx, 0);
        bandShader.setLocalMatrix(shimmerMatrix);

        // A corner radius of half the height gives fully rounded ends.
        float r = h / 2f;
        canvas.drawRoundRect(0, 0, w, h, r, r, shimmer);
    }
}
