/*
 * Draws a round emblem: a faint radial core, a static gold bezel ring, a blurred highlight that
 * circles along the bezel, a thin inner ring and four small dots on the bezel. onSizeChanged
 * computes the center and radii and builds the shaders; onDraw draws nothing until then. A
 * 2.8-second linear animator, started in init, supplies the highlight angle through the static
 * forwardSpin, which stores it and redraws. Detaching cancels and clears the animator, and the
 * next attach builds a new one.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Medallion / logo emblem hero.
 *
 * Bezel emas (SweepGradient), kilau berputar di sepanjang bezel,
 * inti gelap berbingkai, dan indikator pin. Digambar di canvas.
 */
public class LogoMedallionView extends View {

    private final Paint outerRing  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerRing  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerDisk  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweep      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinDot     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outerRect  = new RectF();
    private final RectF innerRect  = new RectF();
    private final RectF sweepRect  = new RectF();

    /**
     * Pixel geometry, set only by onSizeChanged; innerR is always 82% of outerR.
     */
    private float cx, cy, outerR, innerR;
    private SweepGradient outerShader, sweepShader;
    private RadialGradient diskShader;

    private float sweepAngle = 0f;
    private ValueAnimator spinner;
    /**
     * Pixels per dp, used to turn every stroke, blur and margin size from dp into pixels.
     */
    private float density;

    public LogoMedallionView(Context c) { super(c); init(); }
    public LogoMedallionView(Context c, AttributeSet a) { super(c, a); init(); }
    public LogoMedallionView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    private void init() {
        // BlurMaskFilter is not drawn on hardware-accelerated canvases, so the glow and the dots
        // need a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;

        outerRing.setStyle(Paint.Style.STROKE);
        // 2.4 dp; at a density of 3 this is a 7.2 px stroke.
        outerRing.setStrokeWidth(2.4f * density);

        innerRing.setStyle(Paint.Style.STROKE);
        innerRing.setStrokeWidth(1.4f * density);
        innerRing.setColor(0x99FFB804);

        innerDisk.setStyle(Paint.Style.FILL);

        sweep.setStyle(Paint.Style.STROKE);
        sweep.setStrokeWidth(2.4f * density);
        sweep.setMaskFilter(new BlurMaskFilter(2.5f * density, BlurMaskFilter.Blur.NORMAL));

        pinDot.setStyle(Paint.Style.FILL);
        pinDot.setColor(0xFFFFE088);
        pinDot.setMaskFilter(new BlurMaskFilter(1.6f * density, BlurMaskFilter.Blur.NORMAL));

        // The spinner runs from construction, so the first onAttachedToWindow finds it non-null
        // and starts nothing more.
        startSpin();
    }

    // Dipanggil oleh listener pembaruan animator.
    public static void forwardSpin(LogoMedallionView v, ValueAnimator a) { v.updateSpin(a); }

    private void updateSpin(ValueAnimator anim) {
        sweepAngle = (Float) anim.getAnimatedValue();
        invalidate();
    }

    private void startSpin() {
        spinner = ValueAnimator.ofFloat(0f, 360f);
        // One turn per 2800 ms, about 128.6 degrees per second.
        spinner.setDuration(2800);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(new AnimatorUpdateDispatcher(this, 2));
        spinner.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a detach nulls the spinner, so this path runs when a detached view is attached
        // again.
        if (spinner == null) startSpin();
    }

    @Override public void onDetachedFromWindow() {
        if (spinner != null) { spinner.cancel(); spinner = null; }
        super.onDetachedFromWindow();
    }

    @Override public void onDraw(Canvas c) {
        // outerShader is null until the view has a non-zero size.
        if (outerShader == null) return;

        // 1) inti gelap (menutupi bagian dalam bezel)
        c.drawCircle(cx, cy, innerR, innerDisk);

        // 2) ring statis emas + kilau berputar
        c.drawCircle(cx, cy, outerR, outerRing);

        c.save();
        // Rotating the canvas turns the glow shader about the center, so the bright arc travels
        // round the bezel while the circle itself stays put.
        c.rotate(sweepAngle, cx, cy);
        c.drawCircle(cx, cy, outerR, sweep);
        c.restore();

        // 3) ring batas inti
        c.drawCircle(cx, cy, innerR, innerRing);

        // 4) indikator pin (4 arah, halus)
        float dot = outerR;
        // Dot radius 2.2 dp; the dots sit on the bezel to the right, left, below and above the
        // center.
        float dr  = 2.2f * density;
        c.drawCircle(cx + dot, cy, dr, pinDot);
        c.drawCircle(cx - dot, cy, dr, pinDot);
        c.drawCircle(cx, cy + dot, dr, pinDot);
        c.drawCircle(cx, cy - dot, dr, pinDot);
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (w == 0 || h == 0) return;
        cx = w / 2f;
        cy = h / 2f;
        // A 6 dp margin keeps the bezel inside the view; a 200×200 px view at density 2 gives cx
        // 100, outerR 100 − 12 = 88 and innerR about 72.2.
        outerR = Math.min(cx, cy) - 6 * density;
        innerR = outerR * 0.82f;

        outerRect.set(cx - outerR, cy - outerR, cx + outerR, cy + outerR);
        innerRect.set(cx - innerR, cy - innerR, cx + innerR, cy + innerR);
        sweepRect.set(outerRect);

        // Gradient bezel emas gelap-terang.
        int[] holo = {
            0xFF382801, 0xFF805C02, 0xFFFFE088, 0xFF805C02,
            0xFF382801, 0xFF604402, 0xFFFFB804, 0xFF382801
        };
        // With null positions the 8 colors spread evenly round the circle from the 3 o'clock
        // direction; the first and last are equal, so the seam blends.
        outerShader = new SweepGradient(cx, cy, holo, null);
        outerRing.setShader(outerShader);

        // Inti: gradient radial dari emas tipis ke transparan.
        int[] disk = {0x33FFB804, 0x1A805C02, 0x00000000};
        // Strongest tint at the center, a weaker one at 55% of innerR, and fully transparent at
        // the rim.
        float[] stops = {0.0f, 0.55f, 1.0f};
        diskShader = new RadialGradient(cx, cy, innerR, disk, stops, Shader.TileMode.CLAMP);
        innerDisk.setShader(diskShader);

        // Sweep tipis (highlight kilat) di sepanjang outerR.
        int[] glow = {0x00FFE088, 0x00FFE088, 0x66FFE088, 0xCCFFF0C0, 0x66FFE088, 0x00FFE088, 0x00FFE088, 0x00FFE088};
        // Colors are spaced every 360/7 degrees, so only the arc from about 51 to 257 degrees is
        // visible, brightest near 154 degrees.
        sweepShader = new SweepGradient(cx, cy, glow, null);
        sweep.setShader(sweepShader);
    }
}
