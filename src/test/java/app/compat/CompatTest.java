/*
 * Checks under Robolectric with native graphics that TextLayoutParams compares by value and that
 * ConfigurationCompat.setColorMode stores the mode. Equality is tested against params built
 * directly, params wrapped from a framework PrecomputedText.Params, and params that differ in
 * exactly one setting. The toString output is also checked for the stored values.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompatTest {

	/**
	 * Every paint is the same apart from the text size, with anti-aliasing and 0.05 letter
	 * spacing. Two calls with one size therefore build separate paint objects with equal settings.
	 */
	private static TextPaint paint(float textSize) {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setLetterSpacing(0.05f);
		return paint;
	}

	/**
	 * Fixes left-to-right direction, high-quality breaking and normal hyphenation, the settings
	 * that the negative cases below change one at a time.
	 */
	private static TextLayoutParams params(TextPaint paint) {
		return new TextLayoutParams(paint, TextDirectionHeuristics.LTR,
				Layout.BREAK_STRATEGY_HIGH_QUALITY, Layout.HYPHENATION_FREQUENCY_NORMAL);
	}

	@Test
	public void textLayoutParamsCompareByValue() {
		TextLayoutParams params = params(paint(20f));
		TextLayoutParams samePaint = params(paint(20f));
		// Built from framework Params with the same four settings, so it must equal the directly
		// built params and hash like them.
		TextLayoutParams fromFramework = new TextLayoutParams(new PrecomputedText.Params.Builder(paint(20f))
				.setTextDirection(TextDirectionHeuristics.LTR)
				.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
				.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
				.build());
		// A separate paint with equal settings must give equal params, so equality rests on paint
		// settings and not on paint identity.
		assertEquals(params, samePaint);
		assertEquals(params.hashCode(), samePaint.hashCode());
		assertEquals(params, fromFramework);
		assertEquals(params.hashCode(), fromFramework.hashCode());

		TextPaint bold = paint(20f);
		bold.setTypeface(Typeface.DEFAULT_BOLD);
		// Size, typeface, direction, break strategy and hyphenation each break equality on their
		// own.
		assertNotEquals(params, params(paint(21f)));
		assertNotEquals(params, params(bold));
		assertNotEquals(params, new TextLayoutParams(paint(20f), TextDirectionHeuristics.RTL,
				Layout.BREAK_STRATEGY_HIGH_QUALITY, Layout.HYPHENATION_FREQUENCY_NORMAL));
		assertNotEquals(params, new TextLayoutParams(paint(20f), TextDirectionHeuristics.LTR,
				Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NORMAL));
		assertNotEquals(params, new TextLayoutParams(paint(20f), TextDirectionHeuristics.LTR,
				Layout.BREAK_STRATEGY_HIGH_QUALITY, Layout.HYPHENATION_FREQUENCY_NONE));
		TextPaint elegant = paint(20f);
		TextPaint plain = paint(20f);
		elegant.setElegantTextHeight(true);
		plain.setElegantTextHeight(false);
		// Elegant text height counts too; both paints set it explicitly, so only that flag
		// differs.
		assertNotEquals(params(plain), params(elegant));

		String text = params.toString();
		// The text must show the size, the spacing and both layout constants as numbers;
		// BREAK_STRATEGY_HIGH_QUALITY and HYPHENATION_FREQUENCY_NORMAL both have the value 1 in
		// android.text.Layout.
		assertTrue(text, text.contains("textSize=20.0") && text.contains("letterSpacing=0.05")
				&& text.contains("breakStrategy=1") && text.contains("hyphenationFrequency=1"));
	}

	@Test
	public void setColorModeSetsTheConfiguration() {
		Configuration configuration = new Configuration();
		// Two colour-mode flags are OR-ed into one value; setColorMode must store that combined
		// value unchanged in colorMode.
		int mode = Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_YES | Configuration.COLOR_MODE_HDR_NO;
		ConfigurationCompat.setColorMode(configuration, mode);
		assertEquals(mode, configuration.colorMode);
	}
}
