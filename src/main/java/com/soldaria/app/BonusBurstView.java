package com.soldaria.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * BonusBurstView — kartu notifikasi "BERHASIL WITHDRAW" dengan ID tersamar
 * dan nominal Rupiah acak.
 *
 * Satu ValueAnimator 0..1 berulang tanpa henti (~5.5 detik per putaran):
 * teks ditahan 5 detik, memudar keluar, pemenang diganti, lalu memudar masuk.
 */
public class BonusBurstView extends View {

    private static final long MIN_AMOUNT = 10_000_000L;
    private static final long MAX_AMOUNT = 2_000_000_000L;

    // Tiered middle values (ribuan)
    private static final int[] MIDDLE_VALUES = {
            0, 100, 150, 200, 250, 300, 350, 400, 450, 500,
            550, 600, 650, 700, 750, 800, 850, 900, 950
    };

    // Timing loop
    private static final long HOLD_DUR = 5_000;
    private static final long FADE_DUR = 250;

    // Paints
    private final Paint cardBg     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cardStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint amount     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glow       = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient cardBgShader;
    private LinearGradient amountShader;

    // Reusable
    private final RectF rect  = new RectF();
    private final Random rnd = new Random();

    // Loop state
    private ValueAnimator cycler;
    private float density;
    private float textAlpha = 1f;
    private boolean swapPending = false;
    private String currentName = generateMaskedId();
    private long   currentAmount  = 0L;
    private String currentLabelText = "";
    private String currentAmountText = "";
    private float  currentCardW = 0f;

    public BonusBurstView(Context c) { super(c); init(); }
    public BonusBurstView(Context c, AttributeSet a) { super(c, a); init(); }
    public BonusBurstView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private String formatRupiah(long n) {
        // 1_234_567 → "1.234.567"   |   123 → "123"   |   0 → "0"
        String s = Long.toString(n);
        StringBuilder sb = new StringBuilder(s);
        for (int i = sb.length() - 3; i > 0; i -= 3) sb.insert(i, '.');
        return sb.toString();
    }

    private String generateMaskedId() {
        // 3 huruf acak + 5 bintang → 8 karakter total, mirip "ABC*****"
        char[] arr = new char[8];
        for (int i = 0; i < 3; i++) {
            arr[i] = (char) ('A' + rnd.nextInt(26));
        }
        arr[3] = '*';
        arr[4] = '*';
        arr[5] = '*';
        arr[6] = '*';
        arr[7] = '*';
        return new String(arr);
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;

        // Card bg: warna pekat (shader di-set di onSizeChanged)
        cardBg.setStyle(Paint.Style.FILL);

        // Stroke border (gold tipis glass edge)
        cardStroke.setStyle(Paint.Style.STROKE);
        cardStroke.setStrokeWidth(1.2f * density);
        cardStroke.setColor(0xCCFFB804);

        // Label di ATAS, 9.5sp — text kecil uppercase letter-spaced gold
        label.setColor(0xFFFFE088);
        label.setTextSize(9.5f * density);
        label.setLetterSpacing(0.18f);
        label.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        label.setTextAlign(Paint.Align.CENTER);

        // Angka di BAWAH, 13sp — nominal dengan prefix "Rp"
        amount.setTextSize(13f * density);
        amount.setLetterSpacing(0.04f);
        amount.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        amount.setTextAlign(Paint.Align.CENTER);
        // Shader di-apply di onSizeChanged() — true gradient gold

        // Outer glow
        glow.setStyle(Paint.Style.FILL);
        glow.setColor(0x66FFB804);
        glow.setMaskFilter(new BlurMaskFilter(8f * density, BlurMaskFilter.Blur.NORMAL));

        nextWinner();
        startCycle();
    }

    // ─── Cycle: animator 0..1 berulang, fase dihitung dari posisi dalam loop ──────────
    // Satu putaran = HOLD_DUR + 2 * FADE_DUR. Dari nilai animator kita tentukan
    // apakah sedang fase HOLD, fade-out, atau fade-in.
    private void startCycle() {
        cycler = ValueAnimator.ofFloat(0f, 1f);
        cycler.setDuration(HOLD_DUR + FADE_DUR * 2); // ~5.5s loop
        cycler.setRepeatCount(ValueAnimator.INFINITE);
        cycler.addUpdateListener(this::updateCycle);
        cycler.start();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycler == null) startCycle();
    }

    @Override public void onDetachedFromWindow() {
        if (cycler != null) { cycler.cancel(); cycler = null; }
        super.onDetachedFromWindow();
    }

    private void updateCycle(ValueAnimator anim) {
        long loopMs = HOLD_DUR + FADE_DUR * 2;
        long t = (long) ((Float) anim.getAnimatedValue() * loopMs);
        if (t < HOLD_DUR) {
            textAlpha = 1f;
        } else if (t < HOLD_DUR + FADE_DUR) {
            textAlpha = 1f - (float)(t - HOLD_DUR) / FADE_DUR;
            swapPending = true;
        } else {
            if (swapPending) { nextWinner(); swapPending = false; }
            long fadeIn = t - (HOLD_DUR + FADE_DUR);
            textAlpha = (float) fadeIn / FADE_DUR;
        }
        invalidate();
    }

    private void nextWinner() {
        currentName   = generateMaskedId();
        int millions = rnd.nextInt(1990) + 10;   // 10..1999 jt
        int middle = (rnd.nextInt(5) == 0) ? 0
                : MIDDLE_VALUES[rnd.nextInt(MIDDLE_VALUES.length - 1) + 1];
        currentAmount = middle * 1000L + millions * 1_000_000L;
        // Label diikuti masked ID, nominal dalam format Rupiah
        currentLabelText  = "\u2726 BERHASIL WITHDRAW  \u00b7  " + currentName;
        currentAmountText = "Rp " + formatRupiah(currentAmount);
        // Hitung lebar card dari TEKS TERLEBAR (label vs amount) + padding kiri-kanan.
        // Card auto-mengecil ke lebar teks, tidak memanjang ke arah kiri.
        float labelW  = label.measureText(currentLabelText);
        float amountW = amount.measureText(currentAmountText);
        float maxTextW = Math.max(labelW, amountW);
        currentCardW = maxTextW + 28f * density; // 14dp sisi kiri + 14dp sisi kanan
    }

    @Override public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (h == 0) return;
        float topY = 6f * density;
        float botY = h - 6f * density;

        // Card background: gradien vertikal gelap 3-stop biar ada depth.
        cardBgShader = new LinearGradient(0f, topY, 0f, botY,
                new int[]{ 0xF21A1004, 0xF2120A03, 0xF20A0602 },
                new float[]{ 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        cardBg.setShader(cardBgShader);

        // Amount gradient: GOLD vertical 3-stop — tepi gelap, tengah terang.
        amountShader = new LinearGradient(0f, botY - 22f * density, 0f, botY - 4f * density,
                new int[]{ 0xFF604402, 0xFFFFE088, 0xFF604402 },
                new float[]{ 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        amount.setShader(amountShader);

        // Safety: recompute card width jika masih 0.
        if (currentCardW <= 0f) {
            float labelW = label.measureText(currentLabelText);
            float amountW = amount.measureText(currentAmountText);
            currentCardW = Math.max(labelW, amountW) + 28f * density;
        }
    }

    @Override public void onDraw(Canvas canvas) {
        if (getWidth() == 0) return;

        int w = getWidth();
        int h = getHeight();
        float pad = 6f * density;
        // Lebar card dibatasi lebar view dikurangi padding
        float cardW = Math.min(w - pad * 2, currentCardW);
        float cardX = (w - cardW) / 2f;
        rect.set(cardX, pad, cardX + cardW, h - pad * 2 + pad);

        // Glow (gold, blur)
        glow.setAlpha(140);
        canvas.drawRoundRect(rect, 12f * density, 12f * density, glow);

        // Card bg pekat
        cardBg.setAlpha(242); // 95%
        canvas.drawRoundRect(rect, 12f * density, 12f * density, cardBg);

        // Stroke gold tipis
        cardStroke.setAlpha(220);
        canvas.drawRoundRect(rect, 12f * density, 12f * density, cardStroke);

        // —— Text fade (alpha dari updateCycle) ——
        int alphaInt = (int)(textAlpha * 220);
        int numAlpha = (int)(textAlpha * 255);
        if (alphaInt <= 0 && numAlpha <= 0) return;

        float cx = rect.centerX();
        // Label di ATAS — top + 16dp
        float labelY = rect.top + 16f * density;
        label.setAlpha(alphaInt);
        canvas.drawText(currentLabelText, cx, labelY, label);

        // Amount di BAWAH — bottom - 8dp
        float amtY = rect.bottom - 8f * density;
        amount.setAlpha(numAlpha);
        canvas.drawText(currentAmountText, cx, amtY, amount);
    }
}
