package com.soldaria.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Choreographed intro view: a black curtain with a circular hole centred on
 * the bezel anchor.
 *   Stage 1 — INTRO   (600 ms): hole radius grows from 0 → bezelR.
 *   Stage 2 — HOLD    (900 ms): hole stays at bezelR.
 *   Stage 3 — RETRACT (800 ms): hole radius grows from bezelR → beyond the
 *                              farthest corner; then the view hides itself.
 */
public class LetterboxIntroView extends View {

    private static final long INTRO_DUR    = 600L;
    private static final long HOLD_DUR     = 900L;
    private static final long RETRACT_DUR  = 800L;

    private final Paint blackFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path  mask      = new Path();

    private ValueAnimator inAnim, outAnim;
    private View          bezelAnchor;

    /**
     * Until an anchor with non-zero width is bound, bezelR stays 0 and onDraw draws no curtain at
     * all.
     */
    private float bezelCx = -1f, bezelCy = -1f;
    private float bezelR  = 0f;
    private float introT  = 0f;
    private float retractT = 0f;
    private boolean retractDone = false;

    public LetterboxIntroView(Context c) { super(c); init(); }
    public LetterboxIntroView(Context c, AttributeSet a) { super(c, a); init(); }
    public LetterboxIntroView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        blackFill.setStyle(Paint.Style.FILL);
        blackFill.setColor(0xFF000000);
        // Even-odd fill turns the circle added inside the full-view rectangle into a hole,
        // whatever direction either shape is wound in.
        mask.setFillType(Path.FillType.EVEN_ODD);

        inAnim = ValueAnimator.ofFloat(0f, 1f);
        inAnim.setDuration(INTRO_DUR);
        inAnim.setInterpolator(new DecelerateInterpolator(1.6f));
        inAnim.addUpdateListener(a -> {
            introT = (float) a.getAnimatedValue();
            invalidate();   // self only
        });

        outAnim = ValueAnimator.ofFloat(0f, 1f);
        outAnim.setDuration(RETRACT_DUR);
        // The delay equals intro plus hold, so the hold stage is just the gap between the two
        // animators, while introT sits at 1 and retractT at 0.
        outAnim.setStartDelay(INTRO_DUR + HOLD_DUR);
        outAnim.setInterpolator(new AccelerateInterpolator(1.4f));
        outAnim.addUpdateListener(a -> {
            retractT = (float) a.getAnimatedValue();
            invalidate();
        });
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                retractDone = true;
                // After the retract, GONE plus retractDone means no further frames are drawn.
                setVisibility(GONE);
            }
        });
        inAnim.start();
        outAnim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (retractDone) return;
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0 || bezelR <= 0) return;

        // Completely-black curtain. The circular opening reveals what is
        // behind this view. Alpha is fixed at 255.
        mask.rewind();
        mask.addRect(0f, 0f, w, h, Path.Direction.CW);

        // Work out the current radius for the circular hole.
        float cx = bezelCx, cy = bezelCy;
        float radius;
        if (retractT > 0f) {
            // Stage 3 — opening expands to full view (diagonal).
            float d = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy)) + 4f;
            radius = bezelR + (d - bezelR) * retractT;
        } else {
            // Stage 1 — opening grows from 0 to bezelR.
            radius = bezelR * introT;
        }

        mask.addCircle(cx, cy, radius, Path.Direction.CCW);
        canvas.drawPath(mask, blackFill);
    }

    @Override protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        updateBezelGeom();
    }

    private final View.OnLayoutChangeListener bezelLayoutListener =
        (v, l, t, r, b, ol, ot, orr, ob) -> updateBezelGeom();

    private void updateBezelGeom() {
        if (bezelAnchor == null || bezelAnchor.getWidth() == 0) return;
        // getX() and getY() are relative to the parent. Subtracting this view's own position gives
        // hole coordinates in this view's space only when both views share a parent.
        bezelCx = bezelAnchor.getX() + bezelAnchor.getWidth() / 2f - getX();
        bezelCy = bezelAnchor.getY() + bezelAnchor.getHeight() / 2f - getY();
        bezelR  = Math.min(bezelAnchor.getWidth(), bezelAnchor.getHeight()) / 2f;
        invalidate();
    }

    /** Bind the bezel anchor view the circular hole is centred on. */
    public void bindBezelAnchor(View bezel) {
        // Re-binding the same view returns early so the layout listener is not added twice.
        if (bezelAnchor == bezel) return;
        if (bezelAnchor != null) bezelAnchor.removeOnLayoutChangeListener(bezelLayoutListener);
        bezelAnchor = bezel;
        if (bezelAnchor != null) {
            bezelAnchor.addOnLayoutChangeListener(bezelLayoutListener);
            updateBezelGeom();
        }
    }

    @Override protected void onDetachedFromWindow() {
        if (inAnim != null)  { inAnim.cancel();  inAnim  = null; }
        if (outAnim != null) { outAnim.cancel(); outAnim = null; }
        if (bezelAnchor != null) {
            bezelAnchor.removeOnLayoutChangeListener(bezelLayoutListener);
            bezelAnchor = null;
        }
        super.onDetachedFromWindow();
    }
}
