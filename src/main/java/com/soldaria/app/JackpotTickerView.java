/*
 * Shows a large amount prefixed with "Rp" that grows by a random step about every 80 ms. When the
 * calendar day in GMT+7 changes, the amount is replaced by a fresh random value. The amount and
 * its day key live in SharedPreferences: init loads or resets them, the ticker writes them at most
 * every 2 s, and detaching writes the final value. onSizeChanged fits the text size and builds the
 * gradients; onDraw draws nothing until that has happened, then layers a shadow, a blurred bloom
 * and gradient text from one cached formatted string.
 */
package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rolling numeric ticker — increments by random amounts until GMT+7 midnight,
 * then resets with a new random amount. Text size is auto-fit in
 * onSizeChanged so "Rp 1.000.000.000.000" always fits the width.
 */
public class JackpotTickerView extends View {

    private static final String PREF_NAME   = "soldaria_jackpot";
    private static final String KEY_DAY     = "last_reset_day_gmt7";
    private static final String KEY_AMOUNT  = "current_amount";
    /**
     * Also the validity floor: a stored amount below this, including the -1 default for a missing
     * key, forces a fresh amount.
     */
    private static final long   MIN_JACKPOT = 100_000_000_000L;   // ≥ 100B
    private static final long   MAX_FRESH_JACKPOT = 1_000_000_000_000L; // up to 1T per day

    /**
     * Minimum gap between increments, used both as the animator's cycle length and as the throttle
     * inside its update listener.
     */
    private static final long   INCREMENT_INTERVAL = 80L;
    private static final long   PERSIST_INTERVAL   = 2_000L; // persist every 2 s so we don't spam disk

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    /**
     * Has the same text settings as paint plus a blur mask; it is drawn beneath the sharp text to
     * give it a soft glow.
     */
    private final Paint bloom = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient gradient;
    private LinearGradient bloomGrad;
    private ValueAnimator ticker;
    private SharedPreferences prefs;

    private long   jackpot;
    private long   currentDay;     // YYYYMMDD as long
    private float  density;
    private long   lastPersistAt = 0L;
    private long   lastTick      = 0L;
    // Formatted string cached per jackpot value so onDraw() only formats on change.
    private String cachedText    = null;
    /**
     * Long.MIN_VALUE is treated as never matching a real amount, so the first onDraw always
     * formats.
     */
    private long   cachedJackpot = Long.MIN_VALUE;
    private final DecimalFormat formatter = makeFormatter();

    public JackpotTickerView(Context c) { super(c); init(); }
    public JackpotTickerView(Context c, AttributeSet a) { super(c, a); init(); }
    public JackpotTickerView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    /** GMT+7 YYYYMMDD as a long for cheap equality comparisons. */
    private static long currentDayGmt7() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        // Packs the date as year × 10000 + month × 100 + day. Calendar months start at 0, hence
        // the +1, so month index 11 contributes 1200.
        return c.get(Calendar.YEAR) * 10000L
             + (c.get(Calendar.MONTH) + 1) * 100L
             + c.get(Calendar.DAY_OF_MONTH);
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;

        paint.setTextSize(30f * density);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setLetterSpacing(0.02f);
        paint.setTextAlign(Paint.Align.CENTER);

        bloom.setTextSize(30f * density);
        bloom.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        bloom.setLetterSpacing(0.02f);
        bloom.setTextAlign(Paint.Align.CENTER);
        bloom.setMaskFilter(new BlurMaskFilter(7f * density, BlurMaskFilter.Blur.NORMAL));
        bloom.setAlpha(180);

        // Drop-shadow layer stacked under the glyphs.
        shadow.setColor(0x88000000);
        shadow.setTextSize(30f * density);
        shadow.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        shadow.setTextAlign(Paint.Align.CENTER);
        shadow.setLetterSpacing(0.02f);

        prefs = getContext().getApplicationContext()
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        loadOrResetJackpot();
        // Ticking starts at construction. onAttachedToWindow restarts it only if a detach has
        // cancelled and cleared the animator.
        startTick();
    }

    private void loadOrResetJackpot() {
        currentDay = currentDayGmt7();
        long lastDay = prefs.getLong(KEY_DAY, -1L);
        long saved   = prefs.getLong(KEY_AMOUNT, -1L);
        // A stored amount is reused only if it belongs to today's GMT+7 day and meets the floor.
        // Otherwise a new amount is drawn and saved at once together with the day.
        if (lastDay != currentDay || saved < MIN_JACKPOT) {
            jackpot = randomizeFreshDayJackpot();
            prefs.edit()
                .putLong(KEY_DAY, currentDay)
                .putLong(KEY_AMOUNT, jackpot)
                .apply();
        } else {
            jackpot = saved;
        }
    }

    private DecimalFormat makeFormatter() {
        DecimalFormatSymbols s = new DecimalFormatSymbols(new Locale("in", "ID"));
        s.setGroupingSeparator('.');
        DecimalFormat f = new DecimalFormat("#,###", s);
        f.setGroupingSize(3);
        return f;
    }

    private long randomizeFreshDayJackpot() {
        long range = MAX_FRESH_JACKPOT - MIN_JACKPOT;
        // Math.random returns a value in [0, 1), so the result runs from 100B up to, but not
        // including, 1T.
        return MIN_JACKPOT + (long)(Math.random() * range);
    }

    private void startTick() {
        ticker = ValueAnimator.ofFloat(0f, 1f);
        ticker.setDuration(INCREMENT_INTERVAL);
        ticker.setRepeatCount(ValueAnimator.INFINITE);
        ticker.setInterpolator(new LinearInterpolator());
        ticker.addUpdateListener(a -> {
            // Throttle to INCREMENT_INTERVAL — ValueAnimator can fire faster.
            long now = System.currentTimeMillis();
            // The animator reports many frames within each 80 ms cycle, so any frame arriving less
            // than 80 ms after the last accepted one is dropped.
            if (now - lastTick < INCREMENT_INTERVAL) return;
            lastTick = now;

            long today = currentDayGmt7();
            // Checked on every accepted tick, so a view kept alive across midnight resets its
            // amount without being recreated.
            if (today != currentDay) {
                // Day rolled over → new amount + reset.
                currentDay = today;
                jackpot = randomizeFreshDayJackpot();
                prefs.edit()
                    .putLong(KEY_DAY, currentDay)
                    .putLong(KEY_AMOUNT, jackpot)
                    .apply();
            } else {
                // Truncating Math.random × 4291 gives 0 to 4290, so each step adds between 1837
                // and 6127.
                long delta = (long)(Math.random() * 4291.0) + 1837L;
                jackpot += delta;
                // Persist every PERSIST_INTERVAL so we don't write on every tick.
                if (now - lastPersistAt >= PERSIST_INTERVAL) {
                    lastPersistAt = now;
                    prefs.edit().putLong(KEY_DAY, currentDay).putLong(KEY_AMOUNT, jackpot).apply();
                }
            }
            // Runs on every accepted tick, including a day reset; onDraw reformats because
            // cachedJackpot no longer matches.
            invalidate();
        });
        ticker.start();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ticker == null) startTick();
    }

    @Override protected void onDetachedFromWindow() {
        // Cancelling the animator and setting it to null lets onAttachedToWindow start a new one
        // on reattach.
        if (ticker != null) { ticker.cancel(); ticker = null; }
        // Persist final state.
        if (prefs != null) prefs.edit()
            .putLong(KEY_DAY, currentDay)
            .putLong(KEY_AMOUNT, jackpot)
            .apply();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // gradient is first built in onSizeChanged once the height is non-zero, so nothing is
        // drawn before then.
        if (gradient == null) return;
        // Only re-format when the jackpot value actually changed.
        if (cachedText == null || cachedJackpot != jackpot) {
            cachedJackpot = jackpot;
            cachedText = "Rp " + formatter.format(jackpot);
        }
        String text = cachedText;
        float cx = getWidth() / 2f;
        // ascent is negative and descent is positive, so subtracting their average shifts the
        // baseline until the glyphs' vertical middle sits on the view's centre.
        float cy = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;

        // Shadow first, then bloom, then the gradient text on top.
        canvas.drawText(text, cx + 1.2f, cy + 2.4f, shadow);
        canvas.drawText(text, cx, cy, bloom);
        canvas.drawText(text, cx, cy, paint);
    }

    /**
     * Auto-fit: measures the widest expected text ("Rp 1.000.000.000.000")
     * against the available width and shrinks the text size until it fits,
     * capped at the base text size of 30dp.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // With zero height the text sizes stay unchanged and gradient stays null until a real
        // height arrives.
        if (h == 0) return;

        float baseTs = 30f * density;
        // Resets to the base size first, so an earlier shrink does not skew the measurement.
        paint.setTextSize(baseTs);
        String sample = "Rp 1.000.000.000.000";
        float sampleW = paint.measureText(sample);
        float targetW = w * 0.95f;  // leave 5 % breathing room
        if (sampleW > targetW) {
            // For example, if the sample measures 400px and w is 380, the target is 361 and the
            // size becomes 30dp × 0.9025. The size never goes above 30dp.
            float shrink = targetW / sampleW;
            baseTs *= shrink;
        }
        paint.setTextSize(baseTs);
        bloom.setTextSize(baseTs);
        shadow.setTextSize(baseTs);

        // Vertical metallic sweep.
        gradient = new LinearGradient(0, 0, 0, h, new int[]{
            0xFFA87C04,
            0xFFFFB804,
            0xFFFFF0C0,
            0xFFFFB804,
            0xFFA87C04
        }, new float[]{0.0f, 0.32f, 0.50f, 0.68f, 1.0f}, Shader.TileMode.CLAMP);
        // Both gradients span 0 to h in view coordinates, so the bright stop at 0.5 always sits at
        // the view's vertical middle, whatever the text size.
        paint.setShader(gradient);
        bloomGrad = new LinearGradient(0, 0, 0, h, new int[]{
            0x88FFE088,
            0xCCFFE088,
            0xFFFFF0C0,
            0xCCFFE088,
            0x88604402
        }, new float[]{0.0f, 0.32f, 0.50f, 0.68f, 1.0f}, Shader.TileMode.CLAMP);
        bloom.setShader(bloomGrad);
    }
}
