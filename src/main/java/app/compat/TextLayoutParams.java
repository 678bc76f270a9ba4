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
	 * Copies all four values from framework params, a class that exists from API 28.
	 */
	public TextLayoutParams(PrecomputedText.Params params) {
		textPaint = params.getTextPaint();
		textDirection = params.getTextDirection();
		breakStrategy = params.getBreakStrategy();
		hyphenationFrequency = params.getHyphenationFrequency();
	}

	public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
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
		TextLayoutParams compat = (TextLayoutParams) obj;
		if (breakStrategy != compat.breakStrategy || hyphenationFrequency != compat.hyphenationFrequency) {
			return false;
		}
		// Paints are compared attribute by attribute, so two distinct paints with the same
		// settings count as equal. textPaint must be non-null on both sides.
		TextPaint tp0 = textPaint;
		TextPaint tp1 = compat.textPaint;
		if (tp0.getTextSize() != tp1.getTextSize() ||
				tp0.getTextScaleX() != tp1.getTextScaleX() ||
				tp0.getTextSkewX() != tp1.getTextSkewX() ||
				tp0.getLetterSpacing() != tp1.getLetterSpacing() ||
				!TextUtils.equals(tp0.getFontFeatureSettings(), tp1.getFontFeatureSettings()) ||
				tp0.getFlags() != tp1.getFlags() ||
				tp0.isElegantTextHeight() != tp1.isElegantTextHeight()) {
			return false;
		}
        // getTextLocales needs API 24.
        if (!tp0.getTextLocales().equals(tp1.getTextLocales())) {
            return false;
        }
        // Typeface may be null on either side; two null typefaces count as equal.
        if (tp0.getTypeface() == null) {
        	if (tp1.getTypeface() != null) {
        		return false;
        	}
        } else if (!tp0.getTypeface().equals(tp1.getTypeface())) {
        	return false;
        }
        // Direction heuristics are compared by reference, as the framework supplies them as shared
        // constants.
        return textDirection == compat.textDirection;
    }
    
    @Override
    public int hashCode() {
    	TextPaint tp = textPaint;
    	// Boxes each value into one array for ObjectsUtil.hash.
    	return ObjectsUtil.hash(new Object[] {tp.getTextSize(), tp.getTextScaleX(), tp.getTextSkewX(), tp.getLetterSpacing(), tp.getFlags(), tp.getTextLocales(), tp.getTypeface(), tp.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency});
    }
    
    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("{");
    	TextPaint tp = textPaint;
    	builder.append("textSize=" + tp.getTextSize());
    	builder.append(", textScaleX=" + tp.getTextScaleX());
    	builder.append(", textSkewX=" + tp.getTextSkewX());
    	int sdk = Build.VERSION.SDK_INT;
        builder.append(", letterSpacing=" + tp.getLetterSpacing());
        builder.append(", elegantTextHeight=" + tp.isElegantTextHeight());
        builder.append(", textLocale=" + tp.getTextLocales());
        builder.append(", typeface=" + tp.getTypeface());
        // getFontVariationSettings exists only from API 26, so output on older devices leaves it
        // out.
        if (sdk >= 26) {
        	builder.append(", variationSettings=" + tp.getFontVariationSettings());
        }
        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency=" + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
