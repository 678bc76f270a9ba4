/*
 * Writes the given color mode into the Configuration's colorMode field.
 */
package app.compat;

import android.content.res.Configuration;

public abstract class ConfigurationCompat {
	public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
	}
}
