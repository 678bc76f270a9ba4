/*
 * Paints four soft radial-gradient blobs that drift on sine paths across the view, redrawn about
 * every 32 ms. init fixes each blob's base position, drift amplitude, periods, size factor and
 * alpha. onSizeChanged derives radii and gradients from the view size and starts the frame loop,
 * and onDraw places each blob from the time elapsed since construction. Gradients exist only after
 * the first nonzero size, which is why onDraw returns early until then.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AuroraView extends View {

	/** Milliseconds between animation frames. */
	private static final long FRAME = 32L;

	/** Soft color blob drifting slowly across the view. */
	public static class Blob {
		float r;                // radius, derived from the smaller view dimension
		float baseX, baseY;     // center as fraction of view size
		float ampX, ampY;       // fraction amplitude
		long periodX, periodY;  // sinusoid period for x/y
		float radiusFactor;
		float alpha;
		int color;
		RadialGradient gradient;

		public Blob(int color, int secondaryColor, float baseX, float baseY, float ampX, float ampY, long periodX, long periodY, float radiusFactor, float alpha) {
			this.color = color;
			this.baseX = baseX; this.baseY = baseY;
			this.ampX = ampX; this.ampY = ampY;
			this.periodX = periodX; this.periodY = periodY;
			this.radiusFactor = radiusFactor;
			this.alpha = alpha;
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Drawn in index order, so later blobs paint over earlier ones.
	 */
	private final Blob[] blobs = new Blob[4];
	private final Matrix shaderMatrix = new Matrix();
	private int viewW, viewH;
	/**
	 * Reference time for elapsed time; every blob's phase starts at zero at construction.
	 */
	private long startTime;

	public AuroraView(Context c)                                    { super(c); init(); }
	public AuroraView(Context c, AttributeSet a)                   { super(c, a); init(); }
	public AuroraView(Context c, AttributeSet a, int s)     { super(c, a, s); init(); }

	private void init() {
		setLayerType(LAYER_TYPE_HARDWARE, null);
		startTime = System.currentTimeMillis();
		// Four soft color blobs, each drifting on independent x/y periods.
		blobs[0] = new Blob(0xFF604402, 0xFF604402, 0.32f, 0.28f, 0.180f, 0.220f, 17000, 23000, 0.55f, 0.40f);
		blobs[1] = new Blob(0xFF805C02, 0xFF805C02, 0.74f, 0.72f, 0.160f, 0.200f, 21000, 19000, 0.40f, 0.30f);
		blobs[2] = new Blob(0xFF886008, 0xFF886008, 0.58f, 0.45f, 0.220f, 0.180f, 25000, 27000, 0.30f, 0.32f);
		blobs[3] = new Blob(0xFFFFB804, 0xFFFFB804, 0.66f, 0.20f, 0.140f, 0.150f, 19000, 22000, 0.25f, 0.28f);

		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (viewW == 0 || viewH == 0) return;
		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		for (Blob b : blobs) {
			// Taking the remainder first keeps the angle within one turn: blob 0 with periodX
			// 17000 at elapsed 25500 gives 8500 and an angle of pi.
			double angX = (elapsed % b.periodX) * (2 * Math.PI) / b.periodX;
			double angY = (elapsed % b.periodY) * (2 * Math.PI) / b.periodY;
			// Blob 0's x center swings between 0.14 and 0.50 of the width; with sine for x, cosine
			// for y and different periods per axis, the path is not a straight line.
			float bx = (b.baseX + b.ampX * (float)Math.sin(angX)) * viewW;
			float by = (b.baseY + b.ampY * (float)Math.cos(angY)) * viewH;
			// The gradient is built around the origin, so translating its local matrix moves it to
			// the blob center without a new shader each frame.
			shaderMatrix.setTranslate(bx, by);
			b.gradient.setLocalMatrix(shaderMatrix);
			paint.setShader(b.gradient);
			canvas.drawCircle(bx, by, b.r, paint);
		}

		// Each frame schedules the next one.
		postInvalidateDelayed(FRAME);
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		viewW = w; viewH = h;
		if (viewW == 0 || viewH == 0) return;
		for (Blob b : blobs) {
			// Radius scales with the shorter side: 1080 by 1920 with factor 0.55 gives 594.
			b.r = Math.min(w, h) * b.radiusFactor;
			// Blob 0's alpha 0.40 gives 102 at the center, fading to fully transparent at the rim;
			// CLAMP keeps it transparent beyond the radius.
			int edge = (int)(b.alpha * 0xFF);
			b.gradient = new RadialGradient(
					0, 0, b.r,
					(edge << 24) | (b.color & 0x00FFFFFF),
					(b.color & 0x00FFFFFF),
					Shader.TileMode.CLAMP
			);
		}
		// Starts the frame loop once a usable size exists.
		postInvalidateDelayed(FRAME);
	}
}
