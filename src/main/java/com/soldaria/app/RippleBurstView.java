package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

// Water-ripple highlight burst system.
// Spawns subtle expanding circular ripples at random positions.
// Each ripple expands outward while fading — soft glow rings.
public class RippleBurstView extends View {

    private static final long  FRAME = 32L;   // ~30fps
    private static final long  SPAWN = 1100L; // minimum gap between spawns

    public static class Ripple {
        float cx, cy;       // center position
        float maxR;         // max radius before fully faded
        int   life;
        int   maxLife;

        private Ripple() {}
    }

    private final Paint          paint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Ripple>   ripples = new ArrayList<>();
    private final Random         rnd     = new Random();

    private int     viewW, viewH;
    private float   density;
    private boolean attached   = false;
    private long    lastSpawn  = 0L;

    public RippleBurstView(Context c) { super(c);          init(); }
    public RippleBurstView(Context c, AttributeSet a) { super(c, a); init(); }
    public RippleBurstView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w; viewH = h;
        // Starts the frame loop once. Detaching clears attached, so a later non-zero size change
        // starts it again.
        if (!attached && w > 0) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached && viewW > 0) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onDetachedFromWindow() {
        attached = false;
        ripples.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A zero width returns without rescheduling. The loop is kept going only by the
        // postInvalidateDelayed started in onSizeChanged or onAttachedToWindow.
        if (viewW == 0) return;
        long now = System.currentTimeMillis();

        // Spawn new ripple, at most 5 alive at once
        if (now - lastSpawn > SPAWN && ripples.size() < 5) {
            Ripple r = new Ripple();
            r.cx      = rnd.nextFloat() * viewW;
            // Keep ripples within the middle band of the view height
            r.cy      = viewH * (0.18f + rnd.nextFloat() * 0.64f);
            // Final radius is 50 to 140 dp.
            r.maxR    = (50f + rnd.nextFloat() * 90f) * density;
            r.life    = 0;
            // Lifetime is counted in frames, not milliseconds: 32 to 49 frames, about 1.0 to 1.6 s
            // at 32 ms each.
            r.maxLife = 32 + rnd.nextInt(18);
            ripples.add(r);
            lastSpawn = now;
        }

        Iterator<Ripple> it = ripples.iterator();
        while (it.hasNext()) {
            Ripple r = it.next();
            r.life++;
            if (r.life >= r.maxLife) { it.remove(); continue; }

            float t     = (float) r.life / r.maxLife;   // 0→1
            // Expand fast then slow (ease out)
            float eased = (float) Math.sqrt(t);
            float rad   = r.maxR * eased;
            // Example: t = 0.5 gives alpha 70.
            int   alpha = (int) ((1f - t) * 140);       // fades as it expands

            // Outer ring — soft gold
            paint.setStrokeWidth((1.4f - t * 0.8f) * density);
            // The alpha goes in the top byte; the RGB literal carries no alpha bits of its own.
            paint.setColor((alpha << 24) | 0xFFB804);
            canvas.drawCircle(r.cx, r.cy, rad, paint);

            // Inner soft glow ring — lighter and slightly inset
            paint.setColor(((alpha / 2) << 24) | 0xFFE088);
            canvas.drawCircle(r.cx, r.cy, rad * 0.62f, paint);
        }

        if (attached) postInvalidateDelayed(FRAME);
    }
}
