/*
 * Draws a green dot with a soft halo that swells and fades in a loop. onSizeChanged sizes the halo
 * and builds its radial gradient; onDraw draws nothing until then. A 1400 ms animator, started in
 * init, runs pulse from 0 to 1 and back, reaching the view through the static forwardPulse, which
 * stores the value and redraws. Detaching cancels and clears the animator, and reattaching builds
 * a new one.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/** Titik "LIVE" yang berdenyut dengan halo memudar. */
public class PulsingDotView extends View {

    private final Paint core = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix  haloMatrix = new Matrix();

    private RadialGradient haloGradient;
    /**
     * pulse is set only by updatePulse from the animator's value.
     */
    private float pulse = 0f;   // 0..1
    private ValueAnimator animator;
    private float haloMaxR = 0f;

    private int viewW, viewH;

    public PulsingDotView(Context ctx) { super(ctx); init(); }
    public PulsingDotView(Context ctx, AttributeSet a) { super(ctx, a); init(); }
    public PulsingDotView(Context ctx, AttributeSet a, int s) { super(ctx, a, s); init(); }

    // Dipanggil oleh listener pembaruan animator.
    public static void forwardPulse(PulsingDotView v, ValueAnimator a) { v.updatePulse(a); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        core.setStyle(Paint.Style.FILL);
        core.setColor(0xFF69F0AE); // hijau "LIVE"
        halo.setStyle(Paint.Style.FILL);
        startPulse();
    }

    private void updatePulse(ValueAnimator a) {
        pulse = (Float) a.getAnimatedValue();
        invalidate();
    }

    private void startPulse() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE runs 0→1 then 1→0, so a full swell-and-shrink cycle takes 2800 ms.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 3));
        animator.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) startPulse();
    }

    @Override public void onDetachedFromWindow() {
        if (animator != null) { animator.cancel(); animator = null; }
        super.onDetachedFromWindow();
    }

    @Override public void onDraw(Canvas c) {
        if (viewW == 0 || haloGradient == null) return;
        float cx = viewW / 2f, cy = viewH / 2f;
        // Core radius is 18% of the smaller side, 18 px for a 100 px view.
        float coreR = Math.min(viewW, viewH) * 0.18f;

        // Halo makin besar + makin pudar saat pulse naik.
        float scale = 0.7f + pulse * 0.3f;
        float haloR = haloMaxR * scale;
        int   haloA = (int) (160 - pulse * 90);
        // Paint alpha multiplies the gradient's own alpha, so the whole halo dims together.
        halo.setAlpha(haloA);

        // Skala shader di sekitar pusat via matrix.
        haloMatrix.setScale(scale, scale, cx, cy);
        haloGradient.setLocalMatrix(haloMatrix);
        c.drawCircle(cx, cy, haloR, halo);
        // The core is drawn after the halo so it stays on top.
        c.drawCircle(cx, cy, coreR, core);
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w; viewH = h;
        if (w == 0 || h == 0) return;
        // Half the smaller side, so the halo at full scale fits inside the view.
        haloMaxR = Math.min(w, h) * 0.5f;
        haloGradient = new RadialGradient(w/2f, h/2f, haloMaxR,
                0xFF69F0AE, 0x0069F0AE, Shader.TileMode.CLAMP);
        halo.setShader(haloGradient);
    }
}
