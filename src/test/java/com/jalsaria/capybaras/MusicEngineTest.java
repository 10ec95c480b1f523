/*
 * Exercises MusicEngine directly on the application context, judging playback only by the clips
 * the shared media-info provider records.
 */
package com.jalsaria.capybaras;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class MusicEngineTest extends AppTest {
    private final MusicEngine audio = new MusicEngine(RuntimeEnvironment.getApplication());

    @Test public void themesClampAndDoNotRestart() {
        // Theme indices outside the range are clamped: 9 plays the last theme and −2 the first,
        // and repeating the current theme starts no new clip.
        audio.setTheme(9);
        assertTrue(heard("music_runner"));
        audio.setTheme(-2);
        assertTrue(heard("music_menu"));
        int started = clips.size();
        audio.setTheme(LiveGameView.HOME);
        assertEquals(started, clips.size());
        audio.setTheme(LiveGameView.SLEEP);
        assertTrue(heard("music_sleep"));
    }

    @Test public void promptsWaitForSoundAndResume() {
        // A prompt is not heard while sound is off or while paused; after resume an unknown name
        // does not stop a later known prompt from playing.
        audio.setEnabled(false);
        audio.prompt("sleep");
        assertFalse(heard("voice_sleep"));
        audio.setEnabled(true);
        audio.pause();
        audio.prompt("feed");
        assertFalse(heard("voice_feed"));
        audio.resume();
        audio.prompt("nothing_like_it");
        audio.prompt("feed");
        assertTrue(heard("voice_feed"));
    }
}
