package androidx.emoji2.text;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Stand-in for a helper of the androidx.emoji2 library, which is served only as an AAR that this
 * build cannot use: it makes and builds framework {@link PrecomputedText.Params} (API 29 and up).
 */
public final class b_2 {

	private b_2() {
	}

	public static PrecomputedText.Params.Builder f(TextPaint textPaint) {
		return new PrecomputedText.Params.Builder(textPaint);
	}

	public static PrecomputedText.Params l(PrecomputedText.Params.Builder builder) {
		return builder.build();
	}
}
