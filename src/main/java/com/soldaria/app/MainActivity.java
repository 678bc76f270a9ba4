/*
 * Builds the splash layout and links the letterbox intro to the medallion bezel view. It starts
 * the particle view on every resume and stops it on every pause.
 */
package com.soldaria.app;

import android.app.Activity;
import android.os.Bundle;

/** Splash screen: shows activity_main and runs its views. */
public class MainActivity extends Activity {

    private ParticleView particleView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept in a field for onResume and onPause; onCreate always runs before them, so the field
        // is set by then.
        particleView = findViewById(R.id.particle_view);
        LetterboxIntroView intro = findViewById(R.id.letterbox_intro);
        intro.bindBezelAnchor(findViewById(R.id.medallion_bezel));
    }

    @Override protected void onResume() {
        super.onResume();
        particleView.start();
    }

    @Override protected void onPause() {
        particleView.stop();
        super.onPause();
    }
}
