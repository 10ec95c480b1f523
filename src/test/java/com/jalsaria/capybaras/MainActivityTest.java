/*
 * Checks which of the game view and the runner view keeps its active flag while covers come and
 * go: the runner, the settings dialog, the story library, host pause and resume, and exiting. Each
 * test opens a cover and asserts the flags after every step, so a cover keeps the view still even
 * across a pause and resume.
 */
package com.jalsaria.capybaras;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** Which view animates, as the runner, book, settings and pause flags together decide. */
public class MainActivityTest extends AppTest {
    @Test public void theRunnerTakesOverAndSettingsPauseIt() {
        launch();
        activity.openRunner();
        RunnerView runner = (RunnerView) screen();
        assertTrue(runner.active);
        activity.settings();
        assertFalse(runner.active);
        click("Готово");
        assertTrue(runner.active);
        host.pause();
        assertFalse(runner.active);
        host.resume();
        assertTrue(runner.active);
        // Back from the runner's selection brings the game view back and activates it again.
        activity.onBackPressed();
        assertTrue("back from the selection closes the runner", screen() instanceof LiveGameView);
        assertTrue(game().active);
    }

    @Test public void theBookAndSettingsCoverTheGame() {
        launch();
        activity.stories(true);
        assertFalse(game().active);
        host.pause();
        host.resume();
        assertFalse("still covered by the book", game().active);
        click("Закрыть библиотеку");
        assertTrue(game().active);
        activity.settings();
        assertFalse(game().active);
        activity.settings();
        click("Готово");
        assertTrue(game().active);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void exitingLeavesEverythingStill() {
        launch();
        activity.settings();
        // Once exit has begun nothing animates, and settings no longer opens a dialog.
        click("Выйти из игры");
        assertFalse(game().active);
        activity.settings();
        assertFalse("no settings while closing", ShadowDialog.getLatestDialog().isShowing());
    }
}
