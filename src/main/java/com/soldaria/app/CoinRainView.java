/*
 * Animates 28 falling particles, each drawn as a coin, a diamond or a chip, in a self-driven frame
 * loop. onSizeChanged fills the array with particles scattered over the whole view and schedules
 * the first frame. Each onDraw then pulls particles toward the centre, damps them, adds gravity,
 * records the trail, moves them and draws them. A particle that leaves the view is respawned above
 * the top. onDraw reschedules itself with postInvalidateDelayed while `attached` is true. The five
 * paints and two paths are shared by all particles, so each draw method sets the shader, colour
 * and width it needs before drawing.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * CoinRainView — 3 tipe partikel jatuh:
 *  1. COIN     (60%) — circle gold dengan radial shader + gloss, berputar pipih
 *  2. DIAMOND  (24%) — bentuk diamond putih-gold dengan facet terang
 *  3. POKER_CHIP (16%) — circle dengan ring bersegmen + center hub
 *
 * Partikel jatuh dengan gravitasi ringan, sedikit tertarik ke pusat layar,
 * meninggalkan trail memudar, dan di-respawn di atas saat keluar layar.
 */
public class CoinRainView extends View {

    private static final int PARTICLE_COUNT = 28;
    private static final int TRAIL_LEN = 5;
    /**
     * This is the delay between frames, so the real frame period also includes the time onDraw
     * itself takes.
     */
    private static final long FRAME = 32; // ~30fps

    // Tipe partikel
    private static final int KIND_COIN = 0;
    private static final int KIND_DIAMOND = 1;
    private static final int KIND_CHIP = 2;

    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rim  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gloss = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sector = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint facet = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path diamondPath = new Path();
    private final Path facetPath = new Path();

    /**
     * Every slot stays null until onSizeChanged sees a non-zero width; onDraw's viewW check keeps
     * it from touching them before then.
     */
    private final Particle[] particles = new Particle[PARTICLE_COUNT];

    private int viewW, viewH;
    private float density;
    private final Random rnd = new Random();
    /**
     * True while a frame is scheduled; onDraw reschedules only when it is set, and the attach and
     * size callbacks check it so they never start a second loop.
     */
    private boolean attached = false;

    /**
     * Velocities are pixels per frame, angle and spin are degrees, and alpha (0..255) is shifted
     * into the top byte of every colour the particle draws.
     */
    public static class Particle {
        float x, y, vx, vy, r;
        float angle, spin;
        int   kind;
        int   alpha;
        // Trail buffer
        float[] trailX = new float[TRAIL_LEN];
        float[] trailY = new float[TRAIL_LEN];
        int     trailIdx;
        // Shaders (cached per spawn)
        RadialGradient discShader;
        RadialGradient glossShader;

        private Particle() {}
    }

    public CoinRainView(Context c) { super(c); init(); }
    public CoinRainView(Context c, AttributeSet a) { super(c, a); init(); }
    public CoinRainView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;

        disc.setStyle(Paint.Style.FILL);
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(1.2f * density);
        rim.setColor(0xCC604402);
        gloss.setStyle(Paint.Style.FILL);
        sector.setStyle(Paint.Style.FILL);
        facet.setStyle(Paint.Style.FILL);
    }

    /**
     * fromFullScreen scatters y over the whole view; otherwise y lies above the top, e.g. viewH
     * 1000 gives y in (-440, -40].
     */
    private Particle spawn(boolean fromFullScreen) {
        Particle p = new Particle();
        p.x = rnd.nextFloat() * viewW;
        p.y = fromFullScreen ? rnd.nextFloat() * viewH : -40 - rnd.nextFloat() * viewH * 0.4f;
        // Radius is 4..10 dp, fall speed 1.5..4.5 dp per frame, sideways drift ±0.4 dp and spin ±3
        // degrees per frame.
        p.r = (4 + rnd.nextFloat() * 6) * density;
        p.vy = (1.5f + rnd.nextFloat() * 3) * density;
        p.vx = (-0.4f + rnd.nextFloat() * 0.8f) * density;
        p.spin = -3 + rnd.nextFloat() * 6;
        p.angle = rnd.nextFloat() * 360;
        // Gives 80..199, so particle colours are never fully opaque.
        p.alpha = 80 + rnd.nextInt(120);
        // Tipe partikel: 60% coin, 24% permata, 16% poker chip
        float r = rnd.nextFloat();
        // One draw picks the type: below 0.60 is a coin, 0.60 to 0.84 a diamond, the rest a chip.
        p.kind = r < 0.60f ? KIND_COIN : (r < 0.84f ? KIND_DIAMOND : KIND_CHIP);
        // Shader per partikel
        if (p.kind == KIND_COIN) {
            int c1 = (p.alpha << 24) | 0x805C02;
            p.discShader = new RadialGradient(
                    -p.r * 0.3f, -p.r * 0.3f, p.r,
                    0xFFFFE088, c1, Shader.TileMode.CLAMP);
            p.glossShader = new RadialGradient(
                    -p.r * 0.4f, -p.r * 0.5f, p.r * 0.6f,
                    0x99FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        } else if (p.kind == KIND_DIAMOND) {
            // Uses the same 1.1 × r size as drawDiamond, so the gradient spans the drawn shape.
            int c1 = (p.alpha << 24) | 0xFFFFFF;
            int c2 = (p.alpha << 24) | 0xFFB804;
            float xr = p.r * 1.1f;
            p.discShader = new RadialGradient(
                    -xr * 0.2f, -xr * 0.3f, xr * 1.2f,
                    c1, c2, Shader.TileMode.CLAMP);
        }
        // Trail init
        for (int i = 0; i < TRAIL_LEN; i++) {
            // Filling every slot with the spawn point keeps the first trail circles from being
            // drawn at the array default (0,0).
            p.trailX[i] = p.x;
            p.trailY[i] = p.y;
        }
        p.trailIdx = 0;
        return p;
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop only when the size is already known; otherwise onSizeChanged starts
        // it.
        if (!attached && viewW != 0) { attached = true; postInvalidateDelayed(FRAME); }
    }

    @Override public void onDetachedFromWindow() {
        // A frame that is already pending may still draw once, but it will not schedule another.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w;
        viewH = h;
        // With zero width the old particles stay; spawning would put every x at 0.
        if (w == 0) return;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Each resize replaces all particles.
            particles[i] = spawn(true);
        }
        if (!attached) {
            attached = true;
            postInvalidateDelayed(FRAME);
        }
    }

    // ─── Drawing primitives ─────────────────────────────────────
    private void drawTrail(Canvas c, Particle p) {
        // Gambar posisi-posisi sebelumnya dengan alpha dan radius yang makin kecil
        for (int t = 1; t < TRAIL_LEN; t++) {
            // Walks backwards from the newest slot, e.g. trailIdx 1 visits 0, 4, 3, 2; t starts at
            // 1, so the newest slot is skipped.
            int idx = (p.trailIdx - t + TRAIL_LEN) % TRAIL_LEN;
            // Example: alpha 199 gives 71 at t=1 and 17 at t=4; alpha 80 at t=4 gives 7 and is
            // skipped.
            int tailA = (int)(p.alpha * (1f - (float)t / TRAIL_LEN) * 0.45f);
            if (tailA < 8) continue;
            int tail;
            if (p.kind == KIND_CHIP) tail = (tailA << 24) | 0x805C02;
            else tail = (tailA << 24) | 0xFFE088;
            disc.setShader(null);
            disc.setStyle(Paint.Style.FILL);
            disc.setColor(tail);
            // Shrinks from 0.57 r at t=1 to 0.33 r at t=4; circles under half a pixel are not
            // drawn.
            float trailR = p.r * (0.65f - t * 0.08f);
            if (trailR > 0.5f) {
                c.drawCircle(p.trailX[idx], p.trailY[idx], trailR, disc);
            }
        }
    }

    private void drawCoin(Canvas c, Particle p) {
        // |cos| of the spin angle squeezes the coin horizontally between 0.25 and 1 of its width,
        // so it looks as if it turns edge-on.
        float scale = 0.25f + 0.75f * (float)Math.abs(Math.cos(Math.toRadians(p.angle)));
        c.save();
        c.translate(p.x, p.y);
        c.scale(scale, 1);
        // Disc with radial shader
        int edge = (p.alpha << 24) | 0x382801;
        disc.setShader(p.discShader);
        disc.setStyle(Paint.Style.FILL);
        c.drawCircle(0, 0, p.r, disc);
        // Inner engraving ring
        disc.setShader(null);
        disc.setColor(edge);
        disc.setStyle(Paint.Style.STROKE);
        disc.setStrokeWidth(1f * density);
        c.drawCircle(0, 0, p.r * 0.7f, disc);
        // Resets the shared paint to FILL, because drawDiamond draws with disc without setting its
        // style.
        disc.setStyle(Paint.Style.FILL);
        // Gloss overlay
        gloss.setShader(p.glossShader);
        // Same centre and radius as glossShader, so the highlight fades to transparent exactly at
        // its edge.
        c.drawCircle(-p.r * 0.4f, -p.r * 0.5f, p.r * 0.6f, gloss);
        c.restore();
    }

    private void drawDiamond(Canvas c, Particle p) {
        c.save();
        c.translate(p.x, p.y);
        // The diamond turns at half the particle's spin rate.
        c.rotate(p.angle * 0.5f);
        float xr = p.r * 1.1f;
        // Diamond path
        diamondPath.reset();
        diamondPath.moveTo(0, -xr);
        diamondPath.lineTo(xr * 0.85f, 0);
        diamondPath.lineTo(0, xr);
        diamondPath.lineTo(-xr * 0.85f, 0);
        diamondPath.close();
        disc.setShader(p.discShader);
        c.drawPath(diamondPath, disc);
        // Sparkle facets
        disc.setShader(null);
        facet.setColor(0x00FFFFFF | ((Math.min(255, p.alpha + 60)) << 24));
        facetPath.reset();
        facetPath.moveTo(0, -xr);
        facetPath.lineTo(xr * 0.42f, 0);
        facetPath.lineTo(-xr * 0.42f, 0);
        facetPath.close();
        c.drawPath(facetPath, facet);
        // Facet outline
        rim.setColor((p.alpha << 24) | 0xFFE088);
        // Set on each use because drawChip changes the width of the same paint.
        rim.setStrokeWidth(0.8f * density);
        c.drawPath(diamondPath, rim);
        c.restore();
    }

    private void drawChip(Canvas c, Particle p) {
        c.save();
        c.translate(p.x, p.y);
        c.rotate(p.angle);
        float xr = p.r * 1.15f;
        // Outer dark edge
        disc.setShader(null);
        disc.setStyle(Paint.Style.FILL);
        disc.setColor((p.alpha << 24) | 0x805C02);
        c.drawCircle(0, 0, xr, disc);
        // Segmented ring stripes — 4 wedges gold/gelap bergantian
        sector.setStyle(Paint.Style.FILL);
        // Four 90° wedges start at -45, 45, 135 and 225 degrees and alternate colour; at 0.78 × xr
        // they leave the base circle showing as an outer band.
        for (int w = 0; w < 4; w++) {
            int stripe = (w % 2 == 0) ? 0x805C02 : 0x0A0800;
            sector.setColor(stripe | (p.alpha << 24));
            float start = w * 90f - 45f;
            c.drawArc(-xr * 0.78f, -xr * 0.78f, xr * 0.78f, xr * 0.78f,
                    start, 90f, true, sector);
        }
        // Center button hub
        disc.setColor((p.alpha << 24) | 0xFFE088);
        c.drawCircle(0, 0, xr * 0.32f, disc);
        // Hub rim
        rim.setColor((p.alpha << 24) | 0x382801);
        rim.setStrokeWidth(1f * density);
        c.drawCircle(0, 0, xr, rim);
        c.restore();
    }

    @Override public void onDraw(Canvas canvas) {
        if (viewW == 0) return;

        // Bias drift — slight gaya tarik ke pusat layar
        float cx = viewW / 2f, cy = viewH / 2f;
        // The pull acts only within 220 dp of the centre.
        float bias = 220f * density;
        float biasSq = bias * bias;

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            Particle p = particles[i];
            // Tarikan ke arah pusat
            float dx = cx - p.x;
            float dy = cy - p.y;
            // Adding 1 keeps distSq above zero, so the inverse square root below never divides by
            // zero.
            float distSq = dx * dx + dy * dy + 1f;
            if (distSq < biasSq) {
                // k falls linearly from 0.18 dp at the centre to 0 at the bias radius; at half
                // that distance distSq/biasSq is 0.25, so k = 0.135 dp, applied along the unit
                // vector.
                float k = (1f - distSq / biasSq) * 0.18f * density;
                float inv = (float)(1 / Math.sqrt(distSq));
                p.vx += dx * inv * k;
                p.vy += dy * inv * k;
            }
            // Drift slight & gravity
            p.vx *= 0.985f;
            p.vy = p.vy * 0.998f + 0.04f * density;
            // Caps only downward speed at 6 dp per frame; an upward velocity from the pull is left
            // as it is.
            p.vy = Math.min(p.vy, 6f * density);

            // Update trail
            p.trailIdx = (p.trailIdx + 1) % TRAIL_LEN;
            p.trailX[p.trailIdx] = p.x;
            p.trailY[p.trailIdx] = p.y;

            p.x += p.vx;
            p.y += p.vy;
            p.angle += p.spin;

            // No test is made at the top, so particles spawned above the view are not recycled;
            // continue skips drawing the fresh particle until the next frame.
            if (p.y - p.r > viewH || p.x < -40 || p.x > viewW + 40) {
                particles[i] = spawn(false);
                continue;
            }
            // Trail dulu, lalu partikel — biar partikel di atas
            drawTrail(canvas, p);
            switch (p.kind) {
                case KIND_DIAMOND: drawDiamond(canvas, p); break;
                case KIND_CHIP: drawChip(canvas, p); break;
                default: drawCoin(canvas, p);
            }
        }
        if (attached) {
            postInvalidateDelayed(FRAME);
        }
    }
}
