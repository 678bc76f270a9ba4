/*
 * Paints an animated grain overlay by filling the view three times with one tiled 96-pixel
 * grayscale noise bitmap, each pass with its own tint, alpha and slightly shifted offset. Each
 * onDraw picks a fresh random offset and, while the view is attached, re-posts itself 60 ms later,
 * so the pattern keeps jumping without the bitmap being rebuilt. The overlay's strength follows a
 * loading ProgressBar found by id in the view tree, eased over frames so the grain grows stronger
 * as progress rises.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Random;

/**
 * Film-grain overlay — procedural fine-noise field re-rolled every 60 ms.
 * The noise bitmap is baked once in init() and only its transform offset
 * changes per frame, so the per-frame cost stays small.
 */
public class GrainView extends View {

    // Three offset paints — RGB samples drift with re-roll for chromatic feel.
    private final Paint paintR   = new Paint();
    private final Paint paintG   = new Paint();
    private final Paint paintB   = new Paint();
    private final Matrix matrix  = new Matrix();
    /**
     * Unseeded, unlike the generator in bakeNoise, so only the per-frame offsets change from run
     * to run.
     */
    private final Random rnd     = new Random();

    private static final long  FRAME = 60L;   // re-roll interval in ms

    // Loading progress sync (brightness boost)
    private float smoothedProgress = 0f;
    private ProgressBar progressRef = null;
    /**
     * Set before the search runs, so a view that is missing or is not a ProgressBar is looked for
     * only once, and progressRef then stays null.
     */
    private boolean lookedUp = false;

    private Bitmap noise;
    private BitmapShader shader;
    private float density;
    private boolean attached = false;

    public GrainView(Context c) { super(c); init(); }
    public GrainView(Context c, AttributeSet a) { super(c, a); init(); }
    public GrainView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    /** Build a square grayscale noise bitmap with a fixed seed. */
    private Bitmap bakeNoise(int size) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[size * size];
        // The fixed seed makes the baked pattern the same on every launch.
        Random r = new Random(42L);
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(127) yields 0 to 126, so every gray level lies between 128 and 254.
            int v = 128 + r.nextInt(127);
            pixels[i] = Color.argb(255, v, v, v);
        }
        bmp.setPixels(pixels, 0, size, 0, 0, size, size);
        return bmp;
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        // All three paints share this one shader, so the local matrix set just before each
        // drawPaint is what gives each pass its own offset.
        noise = bakeNoise(96);
        shader = new BitmapShader(noise, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Multiply blend so the grain reads through to what is underneath.
        paintR.setShader(shader);
        paintR.setAlpha(28);                    // ~11% strong
        paintR.setColorFilter(new PorterDuffColorFilter(0x44FFB804, PorterDuff.Mode.MULTIPLY));

        paintG.setShader(shader);
        paintG.setAlpha(22);
        paintG.setColorFilter(new PorterDuffColorFilter(0x44FFE088, PorterDuff.Mode.MULTIPLY));

        paintB.setShader(shader);
        paintB.setAlpha(20);
        paintB.setColorFilter(new PorterDuffColorFilter(0x44805C02, PorterDuff.Mode.MULTIPLY));
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Starts the redraw loop, which onDraw keeps going by re-posting for as long as attached
        // is true.
        postInvalidateDelayed(FRAME);
    }

    @Override protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (noise == null) return;
        // Lazy lookup of the loading progress bar by id
        if (!lookedUp) {
            lookedUp = true;
            try {
                View rootV = getRootView();
                if (rootV != null) {
                    View v = rootV.findViewById(R.id.loading_progress);
                    if (v instanceof ProgressBar) {
                        progressRef = (ProgressBar) v;
                    }
                }
            } catch (Throwable ignored) {}
        }
        // Target alpha derived from progress + smoothing
        float targetProgress = 0f;
        if (progressRef != null) {
            // Clamped to at least 1 so that a max of zero cannot divide by zero; the ratio is then
            // clamped to 0..1.
            int max = Math.max(1, progressRef.getMax());
            targetProgress = Math.min(1f, Math.max(0f, (float)progressRef.getProgress() / max));
        }
        // Each frame closes 8% of the remaining gap. Moving from 0 toward a target of 1, the value
        // goes to 0.08, then 0.1536, and passes one half after nine frames.
        smoothedProgress += (targetProgress - smoothedProgress) * 0.08f;
        float boost = 0.35f + smoothedProgress * 0.65f;  // 0.35 → 1.0
        // At the minimum boost of 0.35, the red pass alpha is 28 × 0.35 = 9.8, truncated to 9. At
        // full progress it is back to 28.
        paintR.setAlpha((int)(28f * boost));
        paintG.setAlpha((int)(22f * boost));
        paintB.setAlpha((int)(20f * boost));
        // Offsets cover 0 to 96 pixels, one full period of the 96-pixel tile, so any part of the
        // pattern can land at the origin.
        float ox = rnd.nextFloat() * 96f;
        float oy = rnd.nextFloat() * 96f;
        matrix.setTranslate(ox, oy);
        shader.setLocalMatrix(matrix);
        canvas.drawPaint(paintR);
        // The second and third passes shift by 1.2dp sideways from the first, and the third also
        // 0.6dp down, so the three tinted layers never line up exactly.
        matrix.setTranslate(ox + 1.2f * density, oy);
        shader.setLocalMatrix(matrix);
        canvas.drawPaint(paintG);
        matrix.setTranslate(ox - 1.2f * density, oy + 0.6f * density);
        shader.setLocalMatrix(matrix);
        canvas.drawPaint(paintB);
        if (attached) postInvalidateDelayed(FRAME);
    }
}
