/*
 * Holds the paint, direction heuristic, break strategy and hyphenation frequency used to lay out
 * precomputed text, and compares them by value. One constructor copies the four values out of a
 * framework PrecomputedText.Params. The other takes them directly and, on API 29 and later, first
 * passes them through a PrecomputedText.Params builder. equals and hashCode look inside the paint
 * at its layout-affecting attributes rather than comparing paint references, so two distinct
 * paints with matching settings give equal params.
 */
package app.compat;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import util.ObjectsUtil;

public final class TextLayoutParams {
	
	public final TextPaint textPaint;
	public final TextDirectionHeuristic textDirection;
	public final int breakStrategy;
	public final int hyphenationFrequency;
	
	/**
	 * Takes the four values from an existing framework params object as returned by its getters.
	 */
	public TextLayoutParams(PrecomputedText.Params params) {
		textPaint = params.getTextPaint();
		textDirection = params.getTextDirection();
		breakStrategy = params.getBreakStrategy();
		hyphenationFrequency = params.getHyphenationFrequency();
	}

	public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
		// Below API 29 no builder call is made and the values are stored as given.
		if (Build.VERSION.SDK_INT >= 29) {
			createParams(textPaint, textDirection, breakStrategy, hyphenationFrequency);
		}
		this.textPaint = textPaint;
		this.textDirection = textDirection;
		this.breakStrategy = breakStrategy;
		this.hyphenationFrequency = hyphenationFrequency;
	}
	
	// Builds the framework params from these values; the result is not kept.
	private static void createParams(TextPaint textPaint, TextDirectionHeuristic textDir, int strategy, int frequency) {
		new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(strategy).setHyphenationFrequency(frequency).setTextDirection(textDir).build();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof TextLayoutParams)) {
			return false;
		}
		TextLayoutParams other = (TextLayoutParams) obj;
		// The int checks come first, so the paint getters are reached only when strategy and
		// frequency match.
		if (breakStrategy != other.breakStrategy || hyphenationFrequency != other.hyphenationFrequency) {
			return false;
		}
		TextPaint otherPaint = other.textPaint;
		// Floats are compared with != so settings must match exactly, while font feature settings
		// use TextUtils.equals, which treats two nulls as equal.
		if (textPaint.getTextSize() != otherPaint.getTextSize() ||
				textPaint.getTextScaleX() != otherPaint.getTextScaleX() ||
				textPaint.getTextSkewX() != otherPaint.getTextSkewX() ||
				textPaint.getLetterSpacing() != otherPaint.getLetterSpacing() ||
				!TextUtils.equals(textPaint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()) ||
				textPaint.getFlags() != otherPaint.getFlags() ||
				textPaint.isElegantTextHeight() != otherPaint.isElegantTextHeight()) {
			return false;
		}
        if (!textPaint.getTextLocales().equals(otherPaint.getTextLocales())) {
            return false;
        }
        // A null typeface matches only another null typeface; otherwise Typeface.equals decides.
        if (textPaint.getTypeface() == null) {
        	if (otherPaint.getTypeface() != null) {
        		return false;
        	}
        } else if (!textPaint.getTypeface().equals(otherPaint.getTypeface())) {
        	return false;
        }
        // Direction heuristics are compared by reference, not by value.
        return textDirection == other.textDirection;
    }
    
    @Override
    public int hashCode() {
    	// Hashes the fields equals compares except font feature settings, so params that are equal
    	// always hash alike.
    	return ObjectsUtil.hash(new Object[] {textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getLetterSpacing(), textPaint.getFlags(), textPaint.getTextLocales(), textPaint.getTypeface(), textPaint.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency});
    }
    
    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("{");
    	builder.append("textSize=" + textPaint.getTextSize());
    	builder.append(", textScaleX=" + textPaint.getTextScaleX());
    	builder.append(", textSkewX=" + textPaint.getTextSkewX());
        builder.append(", letterSpacing=" + textPaint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        builder.append(", textLocale=" + textPaint.getTextLocales());
        builder.append(", typeface=" + textPaint.getTypeface());
        // Font variation settings are read only on API 26 and later, and only appear here; equals
        // and hashCode ignore them.
        if (Build.VERSION.SDK_INT >= 26) {
        	builder.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency=" + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
