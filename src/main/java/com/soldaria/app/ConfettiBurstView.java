/*
 * Throws bursts of 45 confetti rectangles from a random point in the upper middle of the view, at
 * intervals of several seconds, and animates them. onDraw compares the wall clock with nextBurst
 * and emits a burst when it is due. It then ages, moves, fades and draws each piece, and removes
 * it once its frame count reaches maxLife. The loop reschedules itself every 33 ms while attached
 * is true; detaching stops it and clears all pieces.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * ConfettiBurstView — efek perayaan confetti.
 *
 * Burst interval 11-16 detik (random per kelompok). Tiap kali burst,
 * 45 partikel langsung pop dari satu titik acak di area atas-tengah
 * layar, tersebar dengan kecepatan + arah random, lalu jatuh
 * dengan rotasi 3D + flutter. Memudar di 30% akhir umurnya.
 *
 * Hanya sesekali — bukan continuous spam.
 */
public class ConfettiBurstView extends View {

    private static final int BURST_SIZE = 45;
    private static final long FRAME = 33;
    /**
     * The gap between bursts is 11000 to 15999 ms, because nextInt excludes its bound.
     */
    private static final long SPAWN_MIN = 11_000;
    private static final long SPAWN_MAX = 16_000;

    // Palette: nuansa gold/kuning + putih
    private static final int[] PALETTE = {
            0xFFFFB804, 0xFFFFE088, 0xFFFFD040,
            0xFFCC9400, 0xFFFFF0C0, 0xFFFFFFFF,
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path rect = new Path();

    private final List<Confetti> particles = new ArrayList<>();

    private int viewW, viewH;
    private float density;
    private final Random rnd = new Random();
    private boolean attached = false;
    /**
     * Wall-clock time of the next burst; init sets the first one 4000 to 6999 ms after
     * construction.
     */
    private long nextBurst = 0;

    public static class Confetti {
        float x, y, vx, vy, w, h, angle, spin;
        int   color;
        /**
         * Life is counted in frames, not milliseconds, so fade timing depends on the frame rate.
         */
        int   life, maxLife;

        private Confetti() {}
    }

    public ConfettiBurstView(Context c) { super(c); init(); }
    public ConfettiBurstView(Context c, AttributeSet a) { super(c, a); init(); }
    public ConfettiBurstView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        nextBurst = System.currentTimeMillis() + 4_000 + rnd.nextInt(3_000);
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when a size is already known; otherwise onSizeChanged starts the loop.
        if (!attached && viewW > 0) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onDetachedFromWindow() {
        attached = false;
        // nextBurst is kept, so a burst that came due while detached fires on the first frame
        // after reattaching.
        particles.clear();
        super.onDetachedFromWindow();
    }

    private void emitBurst() {
        // Pilih spawn point X/Y acak di area upper-center viewport.
        float baseX = (0.2f + rnd.nextFloat() * 0.6f) * viewW;  // 20%-80% lebar
        float baseY = (0.18f + rnd.nextFloat() * 0.18f) * viewH; // 18%-36% tinggi
        for (int i = 0; i < BURST_SIZE; i++) {
            Confetti c = new Confetti();
            c.x = baseX;
            c.y = baseY;
            // Sebaran radial dengan sedikit dorongan ke atas
            double a = rnd.nextDouble() * Math.PI * 2;
            // Speed is 3..10 dp per frame; subtracting 2 dp from vy pushes pieces upward, since y
            // grows downward.
            float speed = 3 + rnd.nextFloat() * 7;
            c.vx = (float) Math.cos(a) * speed * density;
            c.vy = (float) Math.sin(a) * speed * density - (2 * density);
            c.w = (3 + rnd.nextFloat() * 4) * density;
            c.h = (5 + rnd.nextFloat() * 7) * density;
            c.angle = rnd.nextFloat() * 360;
            c.spin = -12 + rnd.nextFloat() * 24;
            c.color = PALETTE[rnd.nextInt(PALETTE.length)];
            c.life = 0;
            // 80 to 129 frames, roughly 2.6 to 4.3 seconds at 33 ms per frame.
            c.maxLife = 80 + rnd.nextInt(50);
            particles.add(c);
        }
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w;
        viewH = h;
        // The first non-zero size starts the frame loop.
        if (!attached && w > 0) {
            attached = true;
            postInvalidateDelayed(FRAME);
        }
    }

    @Override public void onDraw(Canvas canvas) {
        if (viewW == 0) return;
        // Cek apakah waktunya burst baru
        long now = System.currentTimeMillis();
        if (now >= nextBurst) {
            emitBurst();
            // Measured from now rather than from the old schedule, so late frames never cause
            // catch-up bursts.
            nextBurst = now + SPAWN_MIN + rnd.nextInt((int)(SPAWN_MAX - SPAWN_MIN));
        }

        Iterator<Confetti> it = particles.iterator();
        while (it.hasNext()) {
            Confetti c = it.next();
            c.life++;
            if (c.life >= c.maxLife) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                it.remove();
                continue;
            }
            // Gravity + redaman kecepatan
            c.vy += 0.22f * density;
            c.vx *= 0.992f;
            c.vy *= 0.992f;
            c.x += c.vx;
            c.y += c.vy;
            c.angle += c.spin;

            float progress = (float) c.life / c.maxLife;
            // Fade out in last 30%
            int alpha = progress < 0.7f ? 0xFF : (int)(255 * (1f - (progress - 0.7f) / 0.3f));
            paint.setColor((alpha << 24) | (c.color & 0x00FFFFFF));

            canvas.save();
            canvas.translate(c.x, c.y);
            canvas.rotate(c.angle);
            // Flutter effect — scale horizontal osilasi
            float flutter = 0.3f + 0.7f * (float)Math.abs(Math.cos(Math.toRadians(c.angle * 1.4f)));
            canvas.scale(flutter, 1);
            canvas.drawRect(-c.w / 2f, -c.h / 2f, c.w / 2f, c.h / 2f, paint);
            canvas.restore();
        }

        if (attached) {
            postInvalidateDelayed(FRAME);
        }
    }
}
