/*
 * Fills the view with a soft radial gradient whose centre follows device tilt read from the
 * accelerometer. Attach registers the view as a listener at UI rate, and detach unregisters it;
 * the registered flag prevents a second registration. Each sensor event clamps and low-pass
 * filters the x and y readings into tiltX and tiltY, then invalidates. onSizeChanged builds the
 * gradient once per size around the origin, and onDraw moves it with a local translation. Without
 * a sensor, tilt stays zero and the highlight stays centred.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

// Accelerometer-driven radial light highlight.
// Reacts to device tilt: holding phone in different angles shifts the highlight.
public class TiltedHighlightView extends View implements SensorEventListener {

    /**
     * Each event moves the tilt 12% of the way to the new reading: chasing a target of 1 from 0
     * gives 0.12, then 0.226, then 0.319.
     */
    private static final float SMOOTH = 0.12f;  // low-pass filter factor

    private final Paint    paint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix   shaderMatrix = new Matrix();
    private RadialGradient cachedGradient;

    private SensorManager sensorManager;
    private Sensor        accelerometer;

    // Smoothed tilt values — ranges roughly -1 to +1
    private float tiltX = 0f, tiltY = 0f;
    /**
     * Radius of the gradient, recomputed with the gradient on each non-zero resize.
     */
    private float cachedR = 0f;
    private int   viewW, viewH;
    private boolean registered = false;

    public TiltedHighlightView(Context c) { super(c); init(); }
    public TiltedHighlightView(Context c, AttributeSet a) { super(c, a); init(); }
    public TiltedHighlightView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        paint.setStyle(Paint.Style.FILL);

        // Either the service or the sensor can be absent, so each is checked before registration.
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sensorManager != null && accelerometer != null && !registered) {
            // SENSOR_DELAY_UI sets a moderate event rate, and each event triggers one invalidate.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    @Override public void onDetachedFromWindow() {
        if (sensorManager != null && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewW = w; viewH = h;
        if (w == 0 || h == 0) return;
        // 55% of the shorter side: a 400 x 800 view gets a radius of 220 px.
        cachedR = Math.min(w, h) * 0.55f;
        // Centred at the origin so that a single translation in onDraw places it.
        cachedGradient = new RadialGradient(
            0, 0, cachedR,
            new int[]   { 0x44FFE088, 0x22805C02, 0x00000000 },
            new float[] { 0f, 0.50f, 1f },
            Shader.TileMode.CLAMP);
        paint.setShader(cachedGradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first non-zero size there is no gradient to draw.
        if (viewW == 0 || cachedGradient == null) return;

        // Light source center shifts with tilt — like a real glass reflection
        float lx = viewW / 2f + tiltX * viewW * 0.35f;
        // The centre can move up to 35% of the view size: tiltX = 1 on a 400 px wide view gives lx
        // = 200 + 140 = 340.
        float ly = viewH / 2f + tiltY * viewH * 0.35f;

        shaderMatrix.setTranslate(lx, ly);
        // The gradient itself stays fixed; only its local matrix changes each frame.
        cachedGradient.setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, viewW, viewH, paint);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Normalize: device ±9.8 m/s² max → map to -1..+1
        float rawX = -event.values[0] / 9.8f;
        // Example: a reading of -4.9 on the x axis gives rawX = 0.5, because x is negated and y is
        // not.
        float rawY =  event.values[1] / 9.8f;

        // Low-pass: smooth out jitter so it glides not jumps
        tiltX += (Math.max(-1f, Math.min(1f, rawX)) - tiltX) * SMOOTH;
        // Clamping bounds each target: a reading of 12 gives 1.22, which is cut to 1 before
        // smoothing.
        tiltY += (Math.max(-1f, Math.min(1f, rawY)) - tiltY) * SMOOTH;

        // Every event redraws, even when the smoothed tilt barely moved.
        invalidate();
    }

    /**
     * Required by SensorEventListener; accuracy changes do not affect the highlight.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
