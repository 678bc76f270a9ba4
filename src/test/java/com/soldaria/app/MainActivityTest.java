/*
 * Drives MainActivity through Robolectric with a paused Choreographer, so frames and animators
 * advance only when run moves the main looper's clock. Each test calls start to build a fresh
 * activity, then finds views by walking the window's view tree. It draws those views into bitmaps
 * and compares alpha totals or whole bitmaps before and after time passes. The counter tests read
 * and seed the app's shared preferences, and a later start in the same test reads what was seeded.
 */
package com.soldaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

/** Runs MainActivity as Android starts it and checks each view that it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EndlessAnimatorShadow.class)
public class MainActivityTest {

    /**
     * Lower bound for the jackpot. A fresh amount must lie from this value up to, but not
     * including, ten times it, and a stored amount below it is not kept.
     */
    private static final long MIN_JACKPOT = 100_000_000_000L;
    /**
     * Set as the system wall-clock time by effectViewsDrawAndMove before it calls start.
     */
    private static final long WALL_CLOCK = 1_797_379_200_000L; // 2026-12-16 00:00 UTC
    /**
     * The two groups are the halves of a six-digit count split by a dot, so "123.456" stands for
     * 123456.
     */
    private static final Pattern PLAYERS = Pattern.compile("LIVE \u00B7 (\\d{3})\\.(\\d{3}) PEMAIN ONLINE");

    /**
     * Replaced on every start, so later calls to find search the newest activity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * JUnit runs this before each test, so the pause is in place before start builds the activity.
     */
    @Before public void pauseFrames() {
        // Frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    private void start() {
        // setup takes the activity through create, start and resume and makes it visible, so
        // onResume has already started the particle view.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        run(100); // the first frame lays the window out
    }

    /** Moves the clock frame by frame. */
    static void run(long ms) {
        // Steps of 16 ms until at least ms has passed, so a length that is not a multiple of 16
        // rounds up. For example, run(100) makes 7 steps (112 ms) and run(28) makes 2 steps (32
        // ms).
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Depth-first with the parent before its children, so find returns the outermost and earliest
     * match.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Searches the window of the latest activity from start. With several views of one type, only
     * the first in tree order is returned; a type with no view ends the test with an
     * AssertionError.
     */
    private <T extends View> T find(Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(controller.get().getWindow().getDecorView(), all);
        for (View v : all) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError("no " + type.getSimpleName() + " in the window");
    }

    private static Bitmap draw(View v) {
        // Sized to the view's current bounds, so the view must already be laid out, since
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children alone, at its own origin, without anything from its
        // parent.
        v.draw(new Canvas(b));
        return b;
    }

    /** Sum of the alpha of all pixels: 0 when nothing is drawn. */
    private static long ink(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        long sum = 0;
        // The unsigned shift keeps only the alpha byte, 0 to 255, whatever the colour; a 10 by 10
        // bitmap of opaque pixels sums to 100 × 255 = 25500.
        for (int p : px) sum += p >>> 24;
        return sum;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Today in the GMT+7 zone as one number, year × 10000 + month × 100 + day; Calendar months
     * start at 0, hence the + 1.
     */
    private static long todayGmt7() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test public void startShowsEveryViewAndTheProgressBar() {
        start();
        List<Class<? extends View>> expected = Arrays.asList(ParticleView.class, LetterboxIntroView.class,
                LogoMedallionView.class, LightBeamsView.class, PulsingDotView.class,
                PlayersOnlineTextView.class, JackpotTickerView.class, BonusBurstView.class,
                TaglineRotatorView.class, GrainView.class, TiltedHighlightView.class,
                ShimmerTextView.class, ShimmerChipText.class, ArcSparkleView.class,
                CoinRainView.class, ConfettiBurstView.class, RippleBurstView.class,
                SparkleView.class, AuroraView.class, CornerOrnamentView.class, ProgressBar.class);
        for (Class<? extends View> type : expected) find(type); // fails when one is missing
        // Also checks that the loading_progress id names a ProgressBar, which
        // grainIsStrongerWithTheProgressBarFull relies on.
        assertTrue(controller.get().findViewById(R.id.loading_progress) instanceof ProgressBar);
    }

    @Test public void particleViewDrawsOnlyWhileResumed() {
        start();
        ParticleView particles = find(ParticleView.class);
        // pause goes through MainActivity.onPause, which stops the particle view, so every frame
        // drawn afterwards must be fully transparent.
        controller.pause();
        Bitmap paused = null;
        // Only the last of the 60 draws is kept and measured.
        for (int i = 0; i < 60; i++) paused = draw(particles);
        assertEquals(0, ink(paused));

        // resume restarts the view through onResume, and the same 60 draws must now leave some
        // alpha.
        controller.resume();
        Bitmap resumed = null;
        for (int i = 0; i < 60; i++) resumed = draw(particles);
        assertTrue(ink(resumed) > 0);
    }

    @Test public void letterboxHoldsAHoleOnTheMedallionThenGoes() {
        start();
        LetterboxIntroView intro = find(LetterboxIntroView.class);
        View medallion = controller.get().findViewById(R.id.medallion_bezel);
        run(900); // intro done, hold running
        // By this point start and run have moved the clock 112 + 912 ms, because run rounds up to
        // whole 16 ms frames.
        Bitmap held = draw(intro);
        // The pixels just inside the top-left and bottom-right corners must be opaque black.
        assertEquals(0xFF000000, held.getPixel(1, 1));
        assertEquals(0xFF000000, held.getPixel(held.getWidth() - 2, held.getHeight() - 2));
        // getX and getY are in parent coordinates, so subtracting the intro's position maps the
        // medallion centre into the intro bitmap when both views share a parent.
        int cx = (int) (medallion.getX() + medallion.getWidth() / 2f - intro.getX());
        int cy = (int) (medallion.getY() + medallion.getHeight() / 2f - intro.getY());
        // Alpha 0 at the medallion centre means the intro leaves a hole there.
        assertEquals(0, held.getPixel(cx, cy) >>> 24);
        assertEquals(View.VISIBLE, intro.getVisibility());

        run(1500); // retract ends 2.3 s after the start
        // run(1500) adds 94 frames (1504 ms), for 2528 ms since setup, so the intro must have
        // hidden itself with GONE.
        assertEquals(View.GONE, intro.getVisibility());
    }

    @Test public void medallionBeamsAndDotMoveWithTheirAnimators() {
        start();
        View[] views = { find(LogoMedallionView.class), find(LightBeamsView.class), find(PulsingDotView.class) };
        Bitmap[] before = new Bitmap[views.length];
        // These bitmaps, taken right after start, are the reference state.
        for (int i = 0; i < views.length; i++) before[i] = draw(views[i]);
        // 19 frames, 304 ms; each view must then still draw something and look different from its
        // reference.
        run(300);
        for (int i = 0; i < views.length; i++) {
            Bitmap after = draw(views[i]);
            String name = views[i].getClass().getSimpleName();
            assertTrue(name, ink(after) > 0);
            assertFalse(name, before[i].sameAs(after));
        }
    }

    @Test public void playersOnlineMovesAndKeepsTodaysCount() {
        // Opened before start from the application context under the same name, so it reads the
        // same preferences the view writes.
        SharedPreferences players = prefs("soldaria_players");
        start();
        TextView text = find(PlayersOnlineTextView.class);
        String first = text.getText().toString();
        Matcher m = PLAYERS.matcher(first);
        assertTrue(first, m.matches());
        // Joins the two groups into one number, so "123.456" gives 123456, and the range check
        // keeps it from 100000 to 200000.
        int count = Integer.parseInt(m.group(1) + m.group(2));
        assertTrue(count >= 100000 && count <= 200000);

        // 188 frames, 3008 ms, after which the shown text must have changed and still match
        // PLAYERS.
        run(3000);
        String later = text.getText().toString();
        m = PLAYERS.matcher(later);
        assertTrue(later, m.matches());
        assertNotEquals(first, later);
        // The view has stored today's GMT+7 day and the count it shows, under the keys that the
        // seeds below overwrite.
        assertEquals(todayGmt7(), players.getLong("last_reset_day_gmt7", -1));
        assertEquals(Integer.parseInt(m.group(1) + m.group(2)), players.getInt("current_count", -1));

        // commit writes synchronously, so the next start reads today's day with 123456 and must
        // show that count unchanged, formatted with a dot.
        players.edit().putLong("last_reset_day_gmt7", todayGmt7()).putInt("current_count", 123456).commit();
        start();
        assertEquals("LIVE \u00B7 123.456 PEMAIN ONLINE", find(PlayersOnlineTextView.class).getText().toString());

        // A stored day in the past makes the view drop the saved count and pick another, writing
        // today's day back.
        players.edit().putLong("last_reset_day_gmt7", 20000101L).putInt("current_count", 123456).commit();
        start();
        assertNotEquals("LIVE \u00B7 123.456 PEMAIN ONLINE", find(PlayersOnlineTextView.class).getText().toString());
        assertEquals(todayGmt7(), players.getLong("last_reset_day_gmt7", -1));
    }

    private static void assertFresh(SharedPreferences jackpot) {
        long amount = jackpot.getLong("current_amount", -1);
        // A fresh amount lies from MIN_JACKPOT up to ten times it, upper end excluded, and the
        // stored day must be today's.
        assertTrue(String.valueOf(amount), amount >= MIN_JACKPOT && amount < 10 * MIN_JACKPOT);
        assertEquals(todayGmt7(), jackpot.getLong("last_reset_day_gmt7", -1));
    }

    @Test public void jackpotGrowsAndKeepsTodaysAmount() {
        SharedPreferences jackpot = prefs("soldaria_jackpot");
        start();
        assertFresh(jackpot);
        long first = jackpot.getLong("current_amount", -1);
        run(3000);
        // The amount is written back as it grows, so the stored value, and not only the display,
        // must have risen.
        assertTrue(jackpot.getLong("current_amount", -1) >= first + 1837);

        long kept = 500_000_000_000L;
        jackpot.edit().putLong("last_reset_day_gmt7", todayGmt7()).putLong("current_amount", kept).commit();
        start();
        long back = jackpot.getLong("current_amount", -1);
        // A saved amount from today is kept. It may grow by less than 1,000,000 during the first
        // frames, but it must never fall below what was saved.
        assertTrue(String.valueOf(back), back >= kept && back < kept + 1_000_000L);

        // A past day discards the saved amount and draws a fresh one, so the result must differ
        // from kept.
        jackpot.edit().putLong("last_reset_day_gmt7", 20000101L).putLong("current_amount", kept).commit();
        start();
        assertFresh(jackpot);
        assertNotEquals(kept, jackpot.getLong("current_amount", -1));

        // An amount one below MIN_JACKPOT saved today is not kept either; it is replaced by a
        // fresh amount.
        jackpot.edit().putLong("last_reset_day_gmt7", todayGmt7()).putLong("current_amount", MIN_JACKPOT - 1).commit();
        start();
        assertFresh(jackpot);
    }

    @Test public void bonusCardAndTaglineChangeEachCycle() {
        start();
        run(1000); // both in their hold phase
        BonusBurstView bonus = find(BonusBurstView.class);
        TaglineRotatorView tagline = find(TaglineRotatorView.class);
        Bitmap bonusBefore = draw(bonus);
        Bitmap taglineBefore = draw(tagline);
        // 250 frames, exactly 4000 ms, after which the tagline must be nonblank and different.
        run(4000);
        Bitmap taglineAfter = draw(tagline);
        assertTrue(ink(taglineAfter) > 0);
        assertFalse(taglineBefore.sameAs(taglineAfter));
        // The bonus card is checked only after 1504 ms more, 5504 ms after its first draw.
        run(1500);
        Bitmap bonusAfter = draw(bonus);
        assertTrue(ink(bonusAfter) > 0);
        assertFalse(bonusBefore.sameAs(bonusAfter));

        // A tagline taken out of its window and put back goes on rotating.
        ViewGroup parent = (ViewGroup) tagline.getParent();
        // removeView detaches the tagline from the window and addView attaches it again, which
        // runs its detach and attach callbacks.
        parent.removeView(tagline);
        parent.addView(tagline);
        // 112 ms lets the re-added view be laid out before it is drawn.
        run(100);
        Bitmap reattached = draw(tagline);
        run(4000);
        assertFalse(reattached.sameAs(draw(tagline)));
    }

    @Test public void grainIsStrongerWithTheProgressBarFull() {
        start();
        GrainView grain = find(GrainView.class);
        ProgressBar progress = controller.get().findViewById(R.id.loading_progress);
        Bitmap empty = null;
        for (int i = 0; i < 40; i++) empty = draw(grain);
        // Filling the bar is the only change between the two sets of draws; each set keeps the
        // last of 40 draws.
        progress.setProgress(progress.getMax());
        Bitmap full = null;
        for (int i = 0; i < 40; i++) full = draw(grain);
        assertTrue(ink(empty) > 0);
        // The full-bar grain must carry more than twice the alpha of the empty-bar grain, and the
        // empty one must draw something.
        assertTrue(ink(full) > 2 * ink(empty));
    }

    @Test public void tiltedHighlightFollowsTheAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before start, so the accelerometer exists when the activity and its views come up.
        shadowOf(sensors).addSensor(accelerometer);
        start();
        TiltedHighlightView highlight = find(TiltedHighlightView.class);
        Bitmap level = draw(highlight);
        for (int i = 0; i < 20; i++) {
            // Twenty readings of 9.8 on the x axis, about one standard gravity, with rising
            // timestamps. After them the highlight must differ from where it sat with no readings.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {9.8f, 0f, 0f}).setTimestamp(i).build());
        }
        Bitmap tilted = draw(highlight);
        assertTrue(ink(tilted) > 0);
        assertFalse(level.sameAs(tilted));
        highlight.layout(0, 0, 100, 0); // a collapsed highlight has no radius to build a gradient with
    }

    @Test public void effectViewsDrawAndMove() {
        SystemClock.setCurrentTimeMillis(WALL_CLOCK); // the app's clock reads a date, as on a device
        start();
        run(8000); // past the first confetti burst, 4 to 7 s after the start
        List<View> moving = Arrays.asList(find(ShimmerTextView.class), find(ArcSparkleView.class),
                find(CoinRainView.class), find(ConfettiBurstView.class), find(RippleBurstView.class),
                find(SparkleView.class), find(AuroraView.class));
        // Each effect view is drawn now and again 112 ms later; it must draw something the first
        // time and differ the second time.
        List<Bitmap> before = new ArrayList<>();
        for (View v : moving) before.add(draw(v));
        run(100);
        for (int i = 0; i < moving.size(); i++) {
            String name = moving.get(i).getClass().getSimpleName();
            Bitmap after = draw(moving.get(i));
            assertTrue(name, ink(before.get(i)) > 0);
            assertFalse(name, before.get(i).sameAs(after));
        }
        // CornerOrnamentView is only checked for ink, not for motion.
        assertTrue(ink(draw(find(CornerOrnamentView.class))) > 0);

        // Each chip starts its sweep 800 ms after the one made before it.
        View chip = find(ShimmerChipText.class);
        Bitmap chipBefore = draw(chip);
        boolean swept = false;
        // Up to 60 rounds of 512 ms each, about 30.7 s of app time, stopping at the first round
        // whose drawing differs from the start.
        for (int i = 0; i < 60 && !swept; i++) {
            run(500);
            swept = !chipBefore.sameAs(draw(chip));
        }
        assertTrue(ink(chipBefore) > 0);
        assertTrue(swept);

        // Sparks respawn at a head that turns 225 degrees a second, so they spread round the ring.
        View arc = find(ArcSparkleView.class);
        Bitmap sparks = null;
        // 40 rounds of 2 frames (32 ms each) make 1280 ms; only the last bitmap is measured.
        for (int i = 0; i < 40; i++) {
            run(28);
            sparks = draw(arc);
        }
        boolean[] sectors = new boolean[16];
        for (int y = 0; y < sparks.getHeight(); y++) {
            for (int x = 0; x < sparks.getWidth(); x++) {
                if (sparks.getPixel(x, y) >>> 24 == 0) continue;
                // atan2 gives -180 to 180 degrees around the bitmap centre, and adding 180 maps
                // that onto 0 to 360; a pixel straight left of centre, at exactly 180, becomes
                // 360.
                double angle = Math.toDegrees(Math.atan2(y - sparks.getHeight() / 2.0, x - sparks.getWidth() / 2.0)) + 180;
                // Sectors of 22.5 degrees, 16 around the circle; % 16 folds 360 into sector 0, and
                // a pixel straight right of centre lands in sector 8.
                sectors[(int) (angle / 22.5) % 16] = true;
            }
        }
        int lit = 0;
        for (boolean sector : sectors) if (sector) lit++;
        assertTrue("sparks in " + lit + " of 16 sectors", lit >= 5); // one frozen head gives 2

        find(AuroraView.class).layout(0, 0, 100, 0); // a collapsed aurora has no radius to build gradients with
    }
}
