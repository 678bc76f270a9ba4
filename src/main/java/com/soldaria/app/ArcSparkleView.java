/*
 * Draws 24 short fading streaks that fly off a ring of 110 dp radius centered in the view, about
 * every 28 ms. onSizeChanged records the size, fills the spark array through spawn and starts the
 * frame loop. onDraw ages each spark, replaces expired ones near a head angle that circles the
 * ring, moves and damps the rest, and draws each as a line. The attached flag marks whether the
 * loop is running; attach and size changes start it, detach lets it stop after the next frame.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class ArcSparkleView extends View {

	/**
	 * The array is filled on the first nonzero width, and each slot is replaced in place when its
	 * spark expires.
	 */
	private static final int COUNT = 24;
	private static final float SECONDS_PER_TURN = 1.6f;
	private static final float RING_DP = 110f;
	/**
	 * Delay in milliseconds between frames, about 36 frames per second.
	 */
	private static final long FRAME = 28L;

	/** A single spark particle launched from the ring. */
	public static class Spark {
		float x, y, vx, vy;         // position and velocity
		int life, maxLife;
		float angle;                // angle on the ring at spawn
		boolean warm;               // warm shade vs pale shade

		private Spark() {}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Spark[] sparks = new Spark[COUNT];
	private final Random rnd = new Random();

	private float density;
	private int viewW, viewH;
	/**
	 * True while the frame loop is running; prevents a second loop from being started.
	 */
	private boolean attached = false;
	private long lastTime = 0;

	public ArcSparkleView(Context c)                                { super(c); init(); }
	public ArcSparkleView(Context c, AttributeSet a)               { super(c, a); init(); }
	public ArcSparkleView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

	private void init() {
		setLayerType(LAYER_TYPE_HARDWARE, null);
		density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Spawn a new spark on the ring rim, pointing tangent to the arc. */
	private Spark spawn() {
		Spark s = new Spark();
		float baseAngle = rnd.nextFloat() * 360f;
		s.angle = baseAngle;
		double tangentRad = Math.toRadians(baseAngle + 90);
		float speed = (1.6f + rnd.nextFloat() * 2.8f) * density;
		s.vx = (float) Math.cos(tangentRad) * speed;
		s.vy = (float) Math.sin(tangentRad) * speed;
		double radRad = Math.toRadians(s.angle);
		float outward = (0.3f + rnd.nextFloat() * 0.6f) * density;
		s.vx += (float) Math.cos(radRad) * outward;
		s.vy += (float) Math.sin(radRad) * outward;
		s.life = 0;
		// Lifetime of 14 to 33 frames.
		s.maxLife = 14 + rnd.nextInt(20);
		s.warm = rnd.nextFloat() < 0.75f;
		float ringRadius = RING_DP * density;
		float cx = viewW / 2f, cy = viewH / 2f;
		s.x = cx + (float) Math.cos(Math.toRadians(s.angle)) * ringRadius;
		s.y = cy + (float) Math.sin(Math.toRadians(s.angle)) * ringRadius;
		return s;
	}

	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the loop only once a size is known, since onDraw and spawn need it, and only if
		// it is not already running.
		if (!attached && viewW != 0) { attached = true; postInvalidateDelayed(FRAME); }
	}

	@Override public void onDetachedFromWindow() {
		// Clearing the flag makes onDraw stop reposting.
		attached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Sparks exist only after a nonzero size arrives, so nothing is drawn before that.
		if (viewW == 0) return;
		long now = System.currentTimeMillis();
		lastTime = now;
		// The head turns once every SECONDS_PER_TURN seconds: 360 / 1.6 = 225 degrees per second.
		// Worked in double and kept within one turn, so a wall-clock time keeps its milliseconds.
		float baseAngle = (float) (now / 1000.0 * 360.0 / SECONDS_PER_TURN % 360.0);

		for (int i = 0; i < COUNT; i++) {
			Spark s = sparks[i];
			s.life++;
			// An expired spark is replaced and not drawn in this frame.
			if (s.life >= s.maxLife) {
				Spark fresh = spawn();
				// The replacement is moved to within 15 degrees either side of the rotating head,
				// and its position and velocity are recomputed from that angle, leaving a purely
				// tangent velocity of 1.8 to 4.4 dp per frame.
				fresh.angle = baseAngle + rnd.nextFloat() * 30f - 15f;
				float ringRadius = RING_DP * density;
				float cx = viewW / 2f, cy = viewH / 2f;
				fresh.x = cx + (float) Math.cos(Math.toRadians(fresh.angle)) * ringRadius;
				fresh.y = cy + (float) Math.sin(Math.toRadians(fresh.angle)) * ringRadius;
				double tangentRad = Math.toRadians(fresh.angle + 90);
				float speed = (1.8f + rnd.nextFloat() * 2.6f) * density;
				fresh.vx = (float) Math.cos(tangentRad) * speed;
				fresh.vy = (float) Math.sin(tangentRad) * speed;
				sparks[i] = fresh;
				continue;
			}
			s.x += s.vx;
			s.y += s.vy;
			// Speed falls 6 percent per frame, so 4 dp becomes about 2.15 dp after 10 frames.
			s.vx *= 0.94f;
			s.vy *= 0.94f;

			float t = (float)s.life / s.maxLife;
			// Alpha rises from 0 to 220 at mid-life and back to 0: with maxLife 20, life 10 gives
			// t 0.5 and alpha 220, and life 5 gives about 155.
			int alpha = (int) ((float) Math.sin(t * Math.PI) * 220f);
			int color = s.warm ? 0x00FFE088 : 0x00FFF0C0;
			// The color constants carry no alpha, so the computed alpha is shifted into the top
			// byte.
			paint.setColor((alpha << 24) | color);
			// Over a spark's life its width narrows from 1.4 dp to 0.6 dp and its tail shrinks
			// from 8 dp to 3 dp.
			paint.setStrokeWidth((1.4f - 0.8f * t) * density);
			float tailLen = (3f + (1f-t) * 5f) * density;
			// The small addend keeps the division below from dividing by zero.
			float speed = (float)Math.hypot(s.vx, s.vy) + 0.001f;
			float ux = s.vx / speed, uy = s.vy / speed;
			// The line trails behind the current position, opposite the direction of travel.
			canvas.drawLine(s.x - ux * tailLen, s.y - uy * tailLen, s.x, s.y, paint);
		}

		// The loop runs only while attached. It restarts on attach or on a size change.
		if (attached) postInvalidateDelayed(FRAME);
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		viewW = w; viewH = h;
		if (viewW == 0) return;
		// Every size change respawns all sparks so they sit on the ring around the new center.
		for (int i = 0; i < COUNT; i++) sparks[i] = spawn();
		if (!attached) {
			attached = true;
			lastTime = System.currentTimeMillis();
			postInvalidateDelayed(FRAME);
		}
	}
}
