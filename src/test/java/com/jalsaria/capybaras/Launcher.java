/*
 * Saves one rendered frame: after launch() and two more seconds of frames, draw() repaints the
 * shared bitmap, which is then written as PNG (PNG ignores the quality of 100).
 */
package com.jalsaria.capybaras;

import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;

/**
 * The host's part on this machine: starts MainActivity on a 720×1280 px screen, lets it run about
 * two seconds and writes what the screen shows to target/screen.png. Not a test; run it with
 * mvn test -Dtest=Launcher.
 */
public class Launcher extends AppTest {
    @Test public void start() throws Exception {
        launch();
        frames(2000);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { draw().compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
