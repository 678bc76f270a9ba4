package com.soldaria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Teks "pemain online":
 *  - Mulai harian: angka random acak di antara MIN_COUNT..MAX_COUNT.
 *  - Gerak naik-turun tipis setiap ~0.8-1.5 detik secara natural.
 *  - Reset otomatis di tengah malam GMT+7 (tanggal berganti).
 *  - Nilai terakhir disimpan via SharedPreferences -> bertahan saat tutup-buka app.
 */
public class PlayersOnlineTextView extends TextView {

    private static final String PREF_NAME      = "soldaria_players";
    private static final String KEY_DAY        = "last_reset_day_gmt7";
    private static final String KEY_COUNT      = "current_count";

    private static final int MIN_COUNT = 100000;
    private static final int MAX_COUNT = 200000;

    // Perubahan ritme: tiap tick, geser acak ±MIN..MAX langkah kecil.
    private static final int MIN_STEP = 1;
    private static final int MAX_STEP = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random rnd = new Random();

    private SharedPreferences prefs;
    private int count;
    private long currentDay; // YYYYMMDD di GMT+7

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            long now = currentDayGmt7();
            if (now != currentDay) {
                // Hari berganti -> reset random.
                currentDay = now;
                count = randomizeFreshDayCount();
            } else {
                // Hari sama -> gerak alami naik-turun.
                int step = MIN_STEP + rnd.nextInt(MAX_STEP - MIN_STEP + 1);
                int sign = rnd.nextBoolean() ? +1 : -1;
                int next = count + sign * step;
                if (next < MIN_COUNT || next > MAX_COUNT) {
                    // Balik arah supaya tetap di koridor.
                    next = count + sign * step * -1;
                }
                count = Math.max(MIN_COUNT, Math.min(MAX_COUNT, next));
            }
            persist();
            updateText();
            handler.postDelayed(this, 800 + rnd.nextInt(700)); // ~0.8-1.5s
        }
    };

    public PlayersOnlineTextView(Context ctx) { super(ctx, null); init(); }
    public PlayersOnlineTextView(Context ctx, AttributeSet a) { super(ctx, a); init(); }
    public PlayersOnlineTextView(Context ctx, AttributeSet a, int s) { super(ctx, a, s); init(); }

    /** Tanggal sekarang di zona GMT+7 dalam format YYYYMMDD agar mudah dibandingkan. */
    private static long currentDayGmt7() {
        TimeZone tz = TimeZone.getTimeZone("GMT+7");
        Calendar cal = Calendar.getInstance(tz);
        return cal.get(Calendar.YEAR) * 10000L
             + (cal.get(Calendar.MONTH) + 1) * 100L
             + cal.get(Calendar.DAY_OF_MONTH);
    }

    private void init() {
        prefs = getContext().getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        setTextColor(0xFF69F0AE);
        setTypeface(getTypeface(), android.graphics.Typeface.BOLD);
        loadOrReset();
        updateText();
    }

    private void loadOrReset() {
        currentDay = currentDayGmt7();
        long savedDay = prefs.getLong(KEY_DAY, -1);
        int savedCount = prefs.getInt(KEY_COUNT, -1);
        if (savedDay == currentDay && savedCount >= MIN_COUNT && savedCount <= MAX_COUNT) {
            count = savedCount;
        } else {
            count = randomizeFreshDayCount();
            persist();
        }
    }

    private void persist() {
        prefs.edit().putLong(KEY_DAY, currentDay).putInt(KEY_COUNT, count).apply();
    }

    private int randomizeFreshDayCount() {
        int span = MAX_COUNT - MIN_COUNT;
        return MIN_COUNT + rnd.nextInt(span + 1);
    }

    private void updateText() {
        String countStr = Integer.toString(count);
        // Format dengan pemisah titik ribuan ("150.123").
        StringBuilder sb = new StringBuilder(countStr);
        for (int i = sb.length() - 3; i > 0; i -= 3) sb.insert(i, '.');
        setText("LIVE \u00B7 " + sb + " PEMAIN ONLINE");
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(tick, 1800);
    }

    @Override public void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        if (prefs != null) persist(); // simpan terakhir saat keluar supaya tidak "lompat"
        super.onDetachedFromWindow();
    }
}
