/*
 * Draws a fan of 14 narrow triangular beams from a point at the horizontal center, 18% down the
 * view, and turns the whole fan slowly. onSizeChanged builds the two gradient shaders and starts a
 * 60-second linear animator. onDraw draws nothing until those shaders exist. The static
 * forwardRotation applies an animator's current value, and reattaching restarts the animator only
 * once the view has been sized.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Cahaya segitiga memancar dari titik atas-tengah. Dua set (emas & merah) berselang-seling.
 * Animasi: putar konstan.
 */
public class LightBeamsView extends View {

    private static final int BEAM_COUNT = 14;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path beamPath = new Path();
    /**
     * Both stay null until onSizeChanged sees a non-zero width; gold doubles as the "sized yet"
     * check in onDraw and onAttachedToWindow.
     */
    private LinearGradient gold, red;
    private int viewW, viewH;
    private float rotation = 0f;
    private ValueAnimator rotator;

    public LightBeamsView(Context ctx) { super(ctx); init(); }
    public LightBeamsView(Context ctx, AttributeSet a) { super(ctx, a); init(); }
    public LightBeamsView(Context ctx, AttributeSet a, int s) { super(ctx, a, s); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null); // GPU-accelerated rendering
        paint.setStyle(Paint.Style.FILL);
    }

    // Dipanggil oleh listener pembaruan animator.
    public static void forwardRotation(LightBeamsView v, ValueAnimator anim) {
        v.updateRotation(anim);
    }

    private void updateRotation(ValueAnimator anim) {
        rotation = (Float) anim.getAnimatedValue();
        invalidate();
    }

    private void startRotation() {
        // onSizeChanged calls this on every resize, so the old animator is cancelled first to keep
        // only one running.
        if (rotator != null) rotator.cancel();
        rotator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn per 60 000 ms, so the fan moves 6 degrees per second.
        rotator.setDuration(60_000);
        rotator.setRepeatCount(ValueAnimator.INFINITE);
        rotator.setInterpolator(new LinearInterpolator());
        rotator.addUpdateListener(new AnimatorUpdateDispatcher(this, 1));
        rotator.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotator == null && gold != null) startRotation();
    }

    @Override public void onDetachedFromWindow() {
        if (rotator != null) { rotator.cancel(); rotator = null; }
        super.onDetachedFromWindow();
    }

    @Override public void onDraw(Canvas c) {
        if (gold == null) return;
        float cx = viewW / 2f;
        float cy = viewH * 0.18f; // pusat di atas-tengah
        // 1.2 times the diagonal keeps the beam ends past every corner at any angle; a 1080×1920
        // view gives a diagonal near 2203 and maxR near 2643.
        float maxR = (float) Math.hypot(viewW, viewH) * 1.2f;

        // Putar seluruh beam.
        c.save();
        c.rotate(rotation, cx, cy);

        float wedgeAngle = 360f / BEAM_COUNT;
        for (int i = 0; i < BEAM_COUNT; i++) {
            c.save();
            c.rotate(wedgeAngle * i, cx, cy);
            // Wedge = segitiga dari center ke (center ± tip) yang menjauh.
            beamPath.reset();
            beamPath.moveTo(cx, cy);
            float spread = 26f; // px setengah lebar ujung beam
            // Before rotation each beam points straight down and ends 26 px either side of the
            // origin; this width is raw pixels, not scaled by density.
            beamPath.lineTo(cx - spread, cy + maxR);
            beamPath.lineTo(cx + spread, cy + maxR);
            beamPath.close();

            // Even indices take gold and odd ones red, so 14 beams give 7 of each.
            paint.setShader(i % 2 == 0 ? gold : red);
            c.drawPath(beamPath, paint);
            c.restore();
        }
        c.restore();
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w; viewH = h;
        if (w == 0) return;
        // The shader is drawn under the canvas rotations, so the fade to transparent runs along
        // each beam's own length, from local y 0 to 1.4 × height.
        gold = new LinearGradient(0, 0, 0, h * 1.4f, 0x44FFB804, 0x00000000, Shader.TileMode.CLAMP);
        red  = new LinearGradient(0, 0, 0, h * 1.4f, 0x33604402, 0x00000000, Shader.TileMode.CLAMP);
        startRotation();
    }
}
