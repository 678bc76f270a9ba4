/*
 * Floats 18 small gold or pale circles up the view in a self-driven frame loop. Each onDraw moves
 * every particle one step, fades it in and out over its lifetime, replaces any that expire or
 * drift off screen, then schedules the next frame 32 ms later while running is set. Particles are
 * first spawned on the first non-zero size, and nothing is drawn until start() is called.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Partikel emas "serbuk keberuntungan" mengapung di latar belakang.
 */
public class ParticleView extends View {

    /**
     * Speeds are in pixels per drawn frame, and life counts drawn frames, so motion and aging
     * follow the frame rate.
     */
    public static class Particle {
        float x, y;        // posisi
        float speedX;      // kecepatan horizontal
        float speedY;      // kecepatan vertikal (naik)
        float radius;      // ukuran partikel
        int   alpha;       // alpha puncak
        int   r, g, b;     // warna (emas campur putih)
        int   life;        // frame yang sudah dihabiskan
        int   maxLife;     // lifetime total

        private Particle() {}
    }

    private static final int PARTICLE_COUNT = 18;
    /**
     * 32 ms per frame is about 31 frames per second.
     */
    private static final long FRAME_DELAY = 32L; // ~30fps

    private final ArrayList<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random rnd = new Random();
    private boolean running = false;
    private int viewW, viewH;

    public ParticleView(Context ctx) { super(ctx); init(); }
    public ParticleView(Context ctx, AttributeSet a) { super(ctx, a); init(); }
    public ParticleView(Context ctx, AttributeSet a, int s) { super(ctx, a, s); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null); // GPU render
    }

    /**
     * With randomY the particle starts anywhere in the view, for the first fill; without it, it
     * starts 20 px below the bottom edge and rises in.
     */
    private Particle createParticle(boolean randomY) {
        Particle p = new Particle();
        p.x = rnd.nextFloat() * viewW;
        p.y = randomY ? rnd.nextFloat() * viewH : viewH + 20;
        // Radius 1.5–4 px, peak alpha 40–119, upward speed 0.3–1.0 px and sideways drift ±0.2 px
        // per frame, life 200–499 frames, about 6.4–16 s at 32 ms.
        p.radius = 1.5f + rnd.nextFloat() * 2.5f;
        p.alpha = 40 + rnd.nextInt(80);
        p.speedY = -(0.3f + rnd.nextFloat() * 0.7f);
        p.speedX = -0.2f + rnd.nextFloat() * 0.4f;
        p.life = 0;
        p.maxLife = 200 + rnd.nextInt(300);

        // Warna: sebagian besar emas, sisanya putih kekuningan.
        if (rnd.nextFloat() < 0.7f) {
            // Gold: red 220–254, green 150–199, blue 10–39, picked 70% of the time.
            p.r = 220 + rnd.nextInt(35); p.g = 150 + rnd.nextInt(50); p.b = 10  + rnd.nextInt(30);
        } else {
            p.r = 230 + rnd.nextInt(25); p.g = 220 + rnd.nextInt(35); p.b = 190 + rnd.nextInt(40);
        }
        return p;
    }

    private void spawnParticles() {
        // Clearing first keeps the count at exactly PARTICLE_COUNT.
        particles.clear();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particles.add(createParticle(true));
        }
    }

    @Override public void onDraw(Canvas c) {
        // No drawing and no rescheduling when stopped or unsized; start() calls invalidate to
        // restart the loop.
        if (!running || viewW == 0) return;

        // Update + draw.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i);
            p.x += p.speedX;
            p.y += p.speedY;
            p.life++;

            // Fade in/out pulse.
            float phase = (float) p.life / p.maxLife;
            int currentAlpha;
            if (phase < 0.2f) {
                currentAlpha = (int) (p.alpha * (phase / 0.2f));
            } else if (phase > 0.8f) {
                currentAlpha = (int) (p.alpha * ((1f - phase) / 0.2f));
            } else {
                currentAlpha = p.alpha;
            }

            // A replaced particle is not drawn this frame; a new one at viewH + 20 passes this
            // test because only the top edge is checked vertically.
            if (p.life >= p.maxLife || p.y < -20 || p.x < -20 || p.x > viewW + 20) {
                particles.set(i, createParticle(false));
                continue;
            }

            paint.setARGB(currentAlpha, p.r, p.g, p.b);
            c.drawCircle(p.x, p.y, p.radius, paint);
        }

        // stop() only clears the flag, so the loop ends at the next draw after it.
        if (running) postInvalidateDelayed(FRAME_DELAY);
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w;
        viewH = h;
        // Spawns only once; later resizes keep the existing particles and their old positions.
        if (particles.isEmpty() && w > 0 && h > 0) spawnParticles();
    }

    public void start() { running = true; invalidate(); }
    public void stop()  { running = false; }
}
