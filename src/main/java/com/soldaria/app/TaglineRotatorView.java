/*
 * Draws one of five fixed lines centred in the view and cycles them with a single infinite
 * animator. Each 4 s run fades the current line in while it drifts up from below, holds it, then
 * fades it out while it drifts further up. Every repeat advances the index. The update listener
 * writes only fade and drift before invalidating, and onDraw combines them with index to set the
 * alpha and baseline. init starts the cycle; detach cancels and nulls it, and re-attach starts a
 * new one without resetting index.
 */
package com.soldaria.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

// Single rotating tagline canvas view.
// Cycles through 5 lines with a gentle fade+drift transition.
// One ValueAnimator only — GPU-cached via hardware layer.
public class TaglineRotatorView extends View {

    private static final String[] LINES = {
        "Tahta Para Raja Slot Indonesia",
        "Jutawan Baru Lahir Setiap Hari",
        "RTP Tertinggi Dijamin Setiap Hari",
        "Withdraw Kilat 24 Jam Nonstop",
        "Auto Deposit 24 Jam Nonstop"
    };

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Changed only on animator repeat, wrapping modulo the five lines.
     */
    private int   index       = 0;
    private float fade        = 1f;   // alpha 0→1
    private float drift       = 0f;   // vertical offset during transition
    private ValueAnimator cycler;

    public TaglineRotatorView(Context c) { super(c);             init(); }
    public TaglineRotatorView(Context c, AttributeSet a) { super(c, a);  init(); }
    public TaglineRotatorView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFB804);
        // 13.5 dp text size, converted to pixels with the display density.
        paint.setTextSize(13.5f * d);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setLetterSpacing(0.06f);
        paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        startCycle();
    }

    private void startCycle() {
        // 4s per line; the line advances on each repeat
        cycler = ValueAnimator.ofFloat(0f, 1f);
        cycler.setDuration(4000);
        cycler.setRepeatCount(ValueAnimator.INFINITE);
        // The 0.15 and 0.85 thresholds apply to the eased value, so the fade-in lasts about 25% of
        // the run (roughly 1 s), and the fade-out starts near 3 s.
        cycler.setInterpolator(new AccelerateDecelerateInterpolator());
        cycler.addUpdateListener((ValueAnimator a) -> {
            float t = (float) a.getAnimatedValue();
            // t 0→0.15 = fade in, 0.15→0.85 = hold, 0.85→1 = fade out
            if (t < 0.15f) {
                // Example: t = 0.075 gives fade 0.5 and drift 3, so the line sits 3 px below
                // centre at half opacity.
                fade  = t / 0.15f;
                drift = (1f - fade) * 6f;
            } else if (t > 0.85f) {
                // Example: t = 0.925 gives fade 0.5 and drift -3, so the line rises 3 px above
                // centre as it fades.
                fade  = 1f - (t - 0.85f) / 0.15f;
                drift = -(1f - fade) * 6f;
            } else {
                fade  = 1f;
                drift = 0f;
            }
            invalidate();
        });
        cycler.addListener(new AnimatorListenerAdapter() {
            // The repeat fires where fade is near zero, so the line changes while it is invisible.
            @Override public void onAnimationRepeat(Animator a) {
                index = (index + 1) % LINES.length;
            }
        });
        cycler.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init started the first cycle; a re-attached view starts a new one.
        if (cycler == null) startCycle();
    }

    @Override public void onDetachedFromWindow() {
        // Nulling lets onAttachedToWindow start a fresh cycle.
        if (cycler != null) { cycler.cancel(); cycler = null; }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() == 0) return;
        float cx      = getWidth()  / 2f;
        // Ascent is negative and descent positive, so subtracting their average from the half
        // height centres the glyphs vertically before drift is added.
        float cy      = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f + drift;
        // Fully faded in, the alpha is 235 rather than 255.
        int   alpha   = (int) (fade * 235);
        paint.setAlpha(alpha);
        canvas.drawText(LINES[index], cx, cy, paint);
    }
}
