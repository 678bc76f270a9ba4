/*
 * Renders the TextView's text in three passes each frame: a blurred bloom copy, then the crisp
 * text, both filled by a gold gradient installed as the text paint's shader, then a white diagonal
 * band drawn with SRC_ATOP. onSizeChanged builds both gradients from the new size and restarts two
 * infinite animators. One rotates and slides the gold gradient through its local matrix. The other
 * writes specT, which onDraw turns into the band's offset. Detaching cancels and nulls both
 * animators, and attaching restarts them only once a gradient exists.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * TextView with a slow metallic gradient sweep + specular highlight band.
 * LinearGradient shaders are cached and rebuilt only on size change.
 * A second ValueAnimator moves the specular band repeatedly across the text.
 */
public class ShimmerTextView extends TextView {

    private final Matrix                    matrix    = new Matrix();
    private final Matrix                    specMatrix = new Matrix();
    private final Paint                     specular  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private       LinearGradient            gradient;
    private       LinearGradient            specularBand;
    private       ValueAnimator             animator;
    private       ValueAnimator             specAnim;
    private       float                     translate  = 0f;
    private       float                     specT      = 0f;
    /**
     * Copied from onSizeChanged; while these stay zero, pass 3 is skipped.
     */
    private       float                     textWidth  = 0f;
    private       float                     textHeight = 0f;
    private       float                     density;
    /**
     * Built once, with a radius of 6 dp, for example 18 px at density 3.
     */
    private       BlurMaskFilter            cachedBloom;

    public ShimmerTextView(Context context) { super(context, null); init(); }
    public ShimmerTextView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        // Software layer — required for BlurMaskFilter (bloom glow)
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;
        specular.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        cachedBloom = new BlurMaskFilter(6f * density, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width keeps the previous shaders and animators.
        if (w == 0) return;
        textWidth  = w;
        textHeight = h;

        // Primary metallic gold sweep gradient
        gradient = new LinearGradient(
            -w, 0, 0, 0,
            new int[]   { 0xFFA87C04, 0xFFD8A004, 0xFFFFB804, 0xFFFFE088, 0xFFFFF0C0, 0xFFFFE088, 0xFFFFB804, 0xFFD8A004, 0xFFA87C04 },
            new float[] { 0f, 0.18f, 0.32f, 0.46f, 0.50f, 0.54f, 0.68f, 0.82f, 1f },
            Shader.TileMode.CLAMP);
        // Setting the shader on the text paint makes both text passes in onDraw fill glyphs from
        // the gold gradient.
        if (getPaint() != null) getPaint().setShader(gradient);

        // Specular highlight band — white diagonal flash
        float bandHalf = w * 0.12f;
        // The band's half-width is 12% of the view width, and its end point at height h slants it.
        specularBand = new LinearGradient(
            -bandHalf, 0, bandHalf, h,
            new int[]   { 0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF },
            new float[] { 0f, 0.5f, 1f },
            Shader.TileMode.CLAMP);
        specular.setShader(specularBand);

        // Called on every non-zero resize; startAnims cancels any running animators first, so
        // sweeps never stack.
        startAnims();
    }

    private void startAnims() {
        // Primary sweep
        if (animator != null) animator.cancel();
        // The first and last colour stops are the same dark gold, and CLAMP extends them beyond
        // the gradient. The brighter middle therefore shows only while the slide of 0 to 2 view
        // widths carries it over the text.
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(2800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener((ValueAnimator a) -> {
            translate = (float) a.getAnimatedValue();
            // Order matters: the rotation by -22 degrees happens about the origin first, then the
            // translation of textWidth * translate moves the tilted gradient. For w = 300 and
            // translate 1, that shift is 300 px.
            matrix.reset();
            matrix.postRotate(-22f);
            matrix.postTranslate(textWidth * translate, 0);
            // The listener can fire before a gradient exists, so it updates the matrix only when
            // there is one.
            if (gradient != null) gradient.setLocalMatrix(matrix);
            invalidate();
        });
        animator.start();

        // Specular shine pass, repeating every 1750ms
        if (specAnim != null) specAnim.cancel();
        // As in the primary sweep, starting at -0.4 and ending at 1.4 puts the 12%-wide band past
        // the left and right edges at the ends of each 1750 ms pass.
        specAnim = ValueAnimator.ofFloat(-0.4f, 1.4f);
        specAnim.setDuration(1750);
        specAnim.setRepeatCount(ValueAnimator.INFINITE);
        specAnim.setInterpolator(new LinearInterpolator());
        specAnim.addUpdateListener((ValueAnimator a) -> {
            specT = (float) a.getAnimatedValue();
            invalidate();
        });
        specAnim.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view re-attached at an unchanged size gets no onSizeChanged, so its animators restart
        // here.
        if (animator == null && gradient != null) startAnims();
    }

    @Override
    public void onDetachedFromWindow() {
        // Nulled so onAttachedToWindow can tell that the animators need restarting.
        if (animator != null) { animator.cancel(); animator = null; }
        if (specAnim  != null) { specAnim.cancel();  specAnim  = null; }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a text paint there is nothing to modify, so this is a plain TextView draw.
        if (getPaint() == null) { super.onDraw(canvas); return; }

        Paint tp = getPaint();
        // Pass 1 changes the shared text paint, so its original mask filter and alpha are saved
        // here and restored for pass 2.
        MaskFilter origFilter = tp.getMaskFilter();
        int origAlpha = tp.getAlpha();

        // Pass 1 — bloom glow (cached BlurMaskFilter, no per-frame GC)
        tp.setMaskFilter(cachedBloom);
        // 160 is set before the bloom pass, and pass 2 restores the saved alpha.
        tp.setAlpha(160);
        super.onDraw(canvas);

        // Pass 2 — crisp text with gradient shader
        tp.setMaskFilter(origFilter);
        tp.setAlpha(origAlpha);
        super.onDraw(canvas);

        // Pass 3 — specular flash overlay
        if (textWidth <= 0 || specularBand == null) return;
        // Example: specT 0.5 on a 300 px view centres the band at x = 150.
        float sx = specT * textWidth;
        specMatrix.setTranslate(sx, 0);
        specularBand.setLocalMatrix(specMatrix);
        // The rect covers the whole view; SRC_ATOP keeps the white only over pixels that already
        // have alpha, such as the text just drawn.
        canvas.drawRect(0, 0, textWidth, textHeight, specular);
    }
}
