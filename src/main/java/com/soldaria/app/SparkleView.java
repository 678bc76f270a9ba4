/*
 * Keeps a fixed pool of 18 short-lived cross-shaped sparkles at random positions and redraws them
 * every 32 ms. Each frame ages every sparkle, replaces each expired one with a fresh one from
 * spawn, and draws the rest with a sine-shaped fade. The redraw loop schedules itself:
 * onSizeChanged or onAttachedToWindow posts the first delayed invalidate, and each onDraw posts
 * the next while attached is true. A non-zero resize refills the whole array, because positions
 * and arm gradients are built in view coordinates at spawn time.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

// Lightweight star/sparkle particle system.
// Warm gold-white 4-point cross stars, low count, slow flicker.
// No Bitmap allocation — pure Canvas.drawLine calls.
public class SparkleView extends View {

    /**
     * The length of the stars array; every loop runs over exactly this many slots.
     */
    private static final int  COUNT = 18;
    private static final long FRAME = 32L; // ~30fps

    public static class Sparkle {
        float x, y;
        float size;
        float angle;
        int   life;
        int   maxLife;
        boolean warm;           // true=gold, false=cream-white
        LinearGradient hShader; // horizontal arm shader
        LinearGradient vShader; // vertical arm shader

        private Sparkle() {}
    }

    private final Paint   paint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Sparkle[] stars = new Sparkle[COUNT];
    private final Random  rnd     = new Random();

    private int     viewW, viewH;
    /**
     * True while a delayed redraw loop is running, so a second loop is never posted.
     */
    private boolean attached = false;

    public SparkleView(Context c) { super(c);             init(); }
    public SparkleView(Context c, AttributeSet a) { super(c, a);  init(); }
    public SparkleView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1.4f * getResources().getDisplayMetrics().density);
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w; viewH = h;
        if (w == 0) return;
        for (int i = 0; i < COUNT; i++) stars[i] = spawn();
        // Only the first non-zero sizing starts the loop; later resizes just respawn.
        if (!attached) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after a detach, provided the view has already been sized.
        if (!attached && viewW != 0) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onDetachedFromWindow() {
        // Clearing the flag ends the loop, because the next onDraw then posts no further frame.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Until a non-zero size arrives, stars holds nulls; this guard keeps them from being read.
        if (viewW == 0) return;

        for (int i = 0; i < COUNT; i++) {
            Sparkle s = stars[i];
            s.life++;
            // An expired sparkle is replaced but not drawn until the next frame.
            if (s.life >= s.maxLife) { stars[i] = spawn(); continue; }

            float t     = (float) s.life / s.maxLife;
            // The fade rises and falls over the sparkle's life: t = 0.5 gives 1.0 and alpha 230,
            // and t = 0.1 gives about 0.31 and alpha 71.
            float alpha = (float) Math.sin(t * Math.PI);
            int   a     = (int) (230 * alpha);

            // The paint's alpha scales the arm shader's colours.
            paint.setAlpha(a);

            canvas.save();
            // The rotation is about the sparkle's centre, and the arm gradients were built in
            // unrotated coordinates, so they turn with the arms.
            canvas.rotate(s.angle, s.x, s.y);

            // Horizontal arm
            paint.setShader(s.hShader);
            canvas.drawLine(s.x - s.size, s.y, s.x + s.size, s.y, paint);

            // Vertical arm
            paint.setShader(s.vShader);
            // The vertical arm is 70% of the horizontal arm's length.
            canvas.drawLine(s.x, s.y - s.size * 0.7f, s.x, s.y + s.size * 0.7f, paint);

            canvas.restore();
        }

        if (attached) postInvalidateDelayed(FRAME);
    }

    private Sparkle spawn() {
        Sparkle s = new Sparkle();
        s.x       = rnd.nextFloat() * viewW;
        s.y       = rnd.nextFloat() * viewH;
        // Half-length of the horizontal arm: 5 to 15 dp.
        s.size    = (5f + rnd.nextFloat() * 10f) * getResources().getDisplayMetrics().density;
        s.life    = 0;
        // Lives last 18 to 45 frames, about 0.6 to 1.4 s at 32 ms per frame.
        s.maxLife = 18 + rnd.nextInt(28);
        s.angle   = rnd.nextFloat() * 90f;
        // About 70% of sparkles get the gold colour.
        s.warm    = rnd.nextFloat() < 0.7f;

        int color = s.warm ? 0xFFFFE088 : 0xFFFFF0C0;
        // The arm is transparent at both tips and full colour at the centre, so each arm fades
        // toward its ends.
        s.hShader = new LinearGradient(
            s.x - s.size, s.y, s.x + s.size, s.y,
            new int[]{ 0x00000000, color, 0x00000000 },
            new float[]{ 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        s.vShader = new LinearGradient(
            s.x, s.y - s.size * 0.7f, s.x, s.y + s.size * 0.7f,
            new int[]{ 0x00000000, color, 0x00000000 },
            new float[]{ 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        return s;
    }
}
