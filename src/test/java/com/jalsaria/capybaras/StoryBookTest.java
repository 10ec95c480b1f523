/*
 * Exercises the story library through the AppTest helpers. Each test writes bookmark preferences
 * before launch() so the app starts with them, then opens the library and clicks visible labels.
 * It then checks dialog text, stored bookmarks and which narration clips were heard.
 */
package com.jalsaria.capybaras;

import org.junit.Test;

import static org.junit.Assert.*;

public class StoryBookTest extends AppTest {
    @Test public void oldBookmarksMigrateOnceAndClamp() {
        // Old values must reappear one higher under the new prefix (7 becomes 8), while story 2
        // keeps its existing new value of 4 rather than the old 3.
        prefs().edit().putInt("book_page_0", 7).putInt("book_page_1", 1).putInt("book_page_2", 3).putInt("book_v7_page_2", 4).apply();
        launch();
        assertEquals(8, prefs().getInt("book_v7_page_0", -1));
        assertEquals(2, prefs().getInt("book_v7_page_1", -1));
        assertEquals("a new bookmark is kept", 4, prefs().getInt("book_v7_page_2", -1));
        assertEquals(0, prefs().getInt("book_v7_page_5", -1));
    }

    @Test public void aStoryOpensAtItsBookmarkWithinItsPages() {
        // A stored 50 exceeds story 17's ten pages, so the story opens on its last page.
        prefs().edit().putInt("book_v7_page_17", 50).apply();
        launch();
        activity.stories(false);
        click("Рыжик и облака");
        assertNotNull(dialogView("Страница 10 из 10"));
        assertNotNull(dialogView("Друзья помахали им на прощание."));
    }

    @Test public void theLastPageOfTheLastStoryGoesBackToTheLibrary() {
        prefs().edit().putInt("book_v7_page_25", 9).apply();
        launch();
        activity.stories(false);
        click("Арсений и доброе утро");
        click("В библиотеку");
        assertNotNull(dialogView("26 сказок · 10 новых только для чтения"));
        assertFalse("the library covers the game", game().active);
        // Leaving from the final page resets that story's bookmark to 0.
        assertEquals(0, prefs().getInt("book_v7_page_25", -1));
    }

    @Test public void pausedNarrationWaitsOnlyTheRestOfItsGap() {
        launch();
        activity.stories(true);
        click("Капа и тёплое одеяло");
        idle(1500);
        click("Пауза");
        // Pausing after 1500 ms must keep only the rest of the gap: the clip is still silent 1000
        // ms after resuming but heard by 1600 ms.
        idle(5000);
        assertFalse(heard("story_v7_0_0"));
        assertNotNull(dialogView("Продолжить"));
        click("Продолжить");
        idle(1000);
        assertFalse(heard("story_v7_0_0"));
        idle(600);
        assertTrue(heard("story_v7_0_0"));
    }

    @Test public void theLastVoicedStoryOffersAReplay() {
        prefs().edit().putInt("book_v7_page_15", 9).apply();
        launch();
        activity.stories(true);
        click("Друзья и луна");
        // Index 9 is the last of ten pages, so narration ends and the replay button should appear
        // within five seconds.
        assertTrue(waitFor("Ещё раз", 5000));
        assertTrue(heard("story_v7_15_9"));
        assertEquals("heard to the end starts anew", 0, prefs().getInt("book_v7_page_15", -1));
    }

    @Test public void soundOffTurnsListenIntoLeaf() {
        launch();
        activity.stories(false);
        click("Капа и тёплое одеяло");
        assertNotNull(dialogView("Слушать"));
        activity.settings();
        // Turning sound off must relabel the button of the story that is already open.
        click("Звук");
        click("Готово");
        assertNotNull(dialogView("Листать"));
    }
}
