/*
 * Drives each job end to end through MainActivity using the AppTest harness. Tests seed
 * preferences, launch, step into home and into a card by taps, then drag or tap at pixel
 * positions. They check the drawn captions, the clips heard, the view's content description and
 * the GameState behind the view. Coordinates are pixels on the 720×1280 screen, many of them
 * counted up from the bottom edge with H.
 */
package com.jalsaria.capybaras;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** One test a job, each through MainActivity as the app joins it. */
public class JobsTest extends AppTest {
    /**
     * The current screen's content description; the assertions read the selected friend, the mode
     * title and the runner's hero and lane from it.
     */
    private String described() { return String.valueOf(screen().getContentDescription()); }

    @Test public void introGreetsCyclesAndGoesHome() {
        launch();
        assertTrue(shows("Коснись друга — он поздоровается"));
        // A tap at (140, 450) on the intro selects Капа and plays the first greeting.
        tap(140, 450);
        assertTrue(heard("voice_hello_0"));
        assertTrue(described().contains("Выбран: Капа"));
        assertTrue(shows("Я люблю заботиться о друзьях!"));
        // After 9.6 s without a touch the greeting has moved on by itself to Рыжик.
        frames(9600);
        assertTrue("greetings cycle by themselves", described().contains("Выбран: Рыжик"));
        assertTrue(heard("voice_hello_1"));
        home();
        assertTrue(described().startsWith("Домик друзей"));
    }

    @Test public void homeCardsOpenEveryGame() {
        launch();
        home();
        // Tapping a friend on home greets it as well; this spot hits figure 3.
        tap(580, 500);
        assertTrue(heard("voice_hello_3"));
        String[] modes = {"Вкусный обед", "Модный день", "Уютный порядок", "Пенные приключения", "Сказки перед сном"};
        // Card i opens mode i + 1, and back returns to home before the next card is tapped.
        for (int card = 0; card < 5; card++) {
            card(card);
            assertEquals(card + 1, game().state.mode);
            assertTrue(shows(modes[card]));
            activity.onBackPressed();
            frames(1200);
        }
        // Card 5 is tapped at x 134 + 2×226 = 586 and y 1020 + 158 = 1178, the bottom-right card,
        // which opens the runner view instead of a mode.
        card(5);
        assertTrue(screen() instanceof RunnerView);
    }

    /**
     * Tray x for an item: slot 0 at 65 and 118 px per slot, so slot 5 is at 655.
     */
    private float feedX(int item) { return 65 + game().state.slot(item) * 118; }

    @Test public void feedCountsOnlyTheAskedFoodFromLevelThree() {
        // Level 3 makes the friend ask for one food at a time; launch() reads this key.
        prefs().edit().putInt("live_level_1", 3).apply();
        launch();
        home();
        card(0);
        GameState state = game().state;
        // (asked + 1) % 6 picks a different food and stays within the six foods.
        int asked = state.feedTarget(), wrong = (asked + 1) % 6;
        assertTrue(shows("Друг просит: морковка"));
        // Clearing the recorded clips makes the heard() check below prove that the hint voice came
        // from the wrong drop.
        clips.clear();
        // Drags from the tray row at y 1075 up to the friend at (360, 915).
        drag(feedX(wrong), H - 205, 360, H - 365);
        assertEquals(0, state.successes);
        assertTrue(shows("Послушай, что просит друг"));
        assertTrue(heard("voice_food_2"));
        drag(feedX(asked), H - 205, 360, H - 365);
        assertEquals(1, state.successes);
        assertTrue(state.done[asked]);
    }

    @Test public void dressTakesTodaysOutfitOnTheFriend() {
        launch();
        home();
        card(1);
        GameState state = game().state;
        assertTrue(shows("Сегодня: солнечная курточка"));
        // The outfit at x 224 is not today's, so the drop is refused with a hint naming today's
        // outfit; the outfit at x 88 is the one asked for.
        drag(88 + 136, H - 243, 520, 600);
        assertTrue(shows("Давай найдём: солнечная курточка"));
        assertTrue(heard("voice_dress_0"));
        // Today's outfit dropped away from the friend changes nothing; only the drop at (520, 600)
        // completes the round.
        drag(88, H - 243, 150, 400);
        assertTrue(shows("Перенеси наряд на капибарку"));
        assertEquals(0, state.completeAt);
        drag(88, H - 243, 520, 600);
        assertTrue(state.completeAt > 0);
        assertTrue(shows("Отлично получилось!"));
    }

    private void dragToy(int item, int basket) {
        GameState state = game().state;
        int slot = state.floorSlot(item);
        // Hidden or revealed toys are grabbed 37 px left of their slot. Baskets sit 230 px apart
        // from x 130 at y 1015, so basket 1 is at (360, 1015).
        drag(TidyFloor.x(slot) - (state.hidden(item) || state.revealed[item] ? 37 : 0), TidyFloor.groundY(slot, H) - 46, 130 + basket * 230, H - 265);
    }

    @Test public void tidyPutsToysInTheBasketOfTheirKind() {
        launch();
        home();
        card(2);
        GameState state = game().state;
        // Toy 2 belongs to basket 1, so basket 0 gives the basket-picture hint and no success.
        dragToy(2, 0);
        assertTrue(shows("Посмотри на картинку на корзине"));
        assertEquals(0, state.successes);
        dragToy(2, 1);
        assertEquals(1, state.successes);
        assertTrue(shows("Убрано 1 из 6"));
    }

    @Test public void tidyHasMoreRoomsAndHiddenToysAtHigherLevels() {
        // Level 5 gives three rooms, the first named Игровая, and hides toy 3.
        prefs().edit().putInt("live_level_3", 5).apply();
        launch();
        home();
        card(2);
        GameState state = game().state;
        assertTrue(shows("Игровая"));
        assertTrue(state.hidden(3));
        int slot = state.floorSlot(3);
        tap(TidyFloor.x(slot) - 37, TidyFloor.groundY(slot, H) - 46);
        assertTrue("a touched hider shows its toy", state.revealed[3]);
        // Room tabs start at x 125 and step 235, so x 595 selects room index 2.
        tap(125 + 2 * 235, 380);
        assertEquals(2, state.tidyRoom);
        assertTrue(described().contains("Комната 2"));
    }

    /**
     * Spot offsets in the friend's drawing units, around x 520 and measured from the figure's top.
     */
    private static final float[] SPOT_X = {-105, 105, -45, 62, -65, 48}, SPOT_Y = {-115, -115, -35, -28, 45, 53};

    /** Grabs the tool and works over each spot; the shower works while the finger rests on a spot. */
    private void bathStage(boolean shower) {
        // s scales drawing units to pixels (437.5 / 520 ≈ 0.84), and top is 825 − 218·s ≈ 641.6,
        // so spot 0 lands near (431.7, 544.8).
        float s = 437.5f / 520f, top = 825 - 218 * s;
        for (int spot = 0; spot < 6; spot++) {
            float x = 520 + SPOT_X[spot] * s, y = top + SPOT_Y[spot] * s;
            // Each spot starts with a press on the tool at (360, 1050) and a move onto the spot,
            // so the tool is carried there.
            touch(MotionEvent.ACTION_DOWN, 360, H - 230);
            touch(MotionEvent.ACTION_MOVE, x, y);
            // The shower needs a second of frames on the spot; the sponge and towel need eight
            // alternating 40 px strokes.
            if (shower) frames(1000);
            else for (int rub = 0; rub < 8; rub++) touch(MotionEvent.ACTION_MOVE, x + (rub % 2 == 0 ? 20 : -20), y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
        frames(100);
    }

    @Test public void bathHasSpongeShowerAndTowel() {
        launch();
        home();
        card(3);
        GameState state = game().state;
        assertTrue(shows("Намыль губкой грязные пятнышки"));
        // The sponge pass moves to stage 1, the shower pass to stage 2, and the towel pass
        // completes the round.
        bathStage(false);
        assertEquals(1, state.bathStage);
        assertTrue(shows("Смой пену волшебным душем"));
        bathStage(true);
        assertEquals(2, state.bathStage);
        assertTrue(shows("Вытри капибарку мягким полотенцем"));
        bathStage(false);
        assertTrue(state.completeAt > 0);
        assertTrue(shows("Отлично получилось!"));
    }

    @Test public void finishedRoundRewardsLevelsUpAndPersists() {
        launch();
        home();
        card(1);
        // At level 1 the first outfit on the friend finishes the dress round.
        drag(88, H - 243, 520, 600);
        frames(500);
        assertTrue(shows("Отлично получилось!"));
        assertEquals(1, game().state.level[2]);
        // About 2.2 s more lets the next round begin, which raises the level to 2 and stores it.
        frames(2200);
        assertEquals(2, game().state.level[2]);
        assertTrue(shows("Новый уровень 2!"));
        assertEquals(2, prefs().getInt("live_level_2", 0));
        // A relaunch reads the stored level and learned flag back from preferences.
        activity.finish();
        launch();
        assertEquals(2, game().state.level[2]);
        assertTrue(game().state.learned[2]);
        assertEquals(0, prefs().getInt("live_outfit", -1));
    }

    @Test public void bedtimeBedsAndStoryButtons() {
        launch();
        home();
        card(4);
        assertTrue(shows("Тише… наши друзья засыпают"));
        // Copied because the next draw() overwrites the shared bitmap.
        Bitmap before = draw().copy(Bitmap.Config.ARGB_8888, false);
        // A touch on the bed at (360, 820); the region x 300–420, y 380–560 is sampled at every
        // second pixel, and more than 10 samples must differ.
        touch(MotionEvent.ACTION_DOWN, 360, H - 460);
        touch(MotionEvent.ACTION_UP, 360, H - 460);
        Bitmap after = draw();
        int changed = 0;
        for (int y = 380; y < 560; y += 2) for (int x = 300; x < 420; x += 2) if (before.getPixel(x, y) != after.getPixel(x, y)) changed++;
        assertTrue("a touched bed shows stars over it", changed > 10);
        // The left story button at (200, 1050) opens the voiced library, the right one at (520,
        // 1050) the full library.
        tap(200, H - 230);
        assertNotNull(dialogView("16 сказок с голосом рассказчицы"));
        click("Закрыть библиотеку");
        tap(520, H - 230);
        assertNotNull(dialogView("26 сказок · 10 новых только для чтения"));
    }

    @Test public void storyLibraryFiltersAndShowsBookmarks() {
        // A stored page index of 2 is offered as page 3 for the first story.
        prefs().edit().putInt("book_v7_page_0", 2).apply();
        launch();
        activity.stories(true);
        assertNotNull(dialogView("16 сказок с голосом рассказчицы"));
        assertNotNull(dialogView("Капа и тёплое одеяло"));
        assertNotNull(dialogView("Продолжить · страница 3"));
        // The voiced filter leaves out read-only stories; Читать switches to the whole list.
        assertNull(dialogView("Арсений и доброе утро"));
        click("Читать");
        assertNotNull(dialogView("26 сказок · 10 новых только для чтения"));
        assertNotNull(dialogView("Арсений и доброе утро"));
    }

    @Test public void readingTurnsPagesAndMovesOn() {
        // A page of 2 stored under the old key for story 3 ends up as 5 under the new key once
        // launch runs.
        prefs().edit().putInt("book_page_3", 2).apply();
        launch();
        assertEquals("old bookmarks are migrated", 5, prefs().getInt("book_v7_page_3", 0));
        activity.stories(false);
        // This story's bookmark is book_v7_page_20, which becomes 1 after one page turn.
        click("Арсений и маленький фонарик");
        assertFalse("the open book covers the game", game().active);
        assertNotNull(dialogView("У Арсения был маленький фонарик."));
        assertNotNull(dialogView("Страница 1 из 10"));
        assertNotNull(dialogView("Иллюстрация к странице 1"));
        assertNotNull(dialogView("Только чтение"));
        click("Следующая страница");
        assertNotNull(dialogView("Вечером он светил им на стену."));
        assertEquals(1, prefs().getInt("book_v7_page_20", 0));
        click("Предыдущая страница");
        assertNotNull(dialogView("Страница 1 из 10"));
        // Nine more turns reach page 10 of 10, where Следующая сказка opens the next story.
        for (int page = 0; page < 9; page++) click("Следующая страница");
        click("Следующая сказка");
        assertNotNull(dialogView("Капа и песенка ветра"));
    }

    @Test public void listeningPlaysTitleThenPagesAndMovesOn() {
        launch();
        activity.stories(true);
        // A voiced story plays its title clip first, and page 1's narration follows within 4 s.
        click("Капа и тёплое одеяло");
        assertTrue(heard("story_title_v7_0"));
        assertNotNull(dialogView("Сказка начинается"));
        assertTrue(waitFor("Страница 1 из 10", 4000));
        assertTrue(heard("story_v7_0_0"));
        click("Пауза");
        // Every prompt clip lasts one second, so six seconds of looper time would have reached
        // page 2 had the pause not held.
        idle(6000);
        assertFalse("paused narration does not go on", heard("story_v7_0_1"));
        click("Продолжить");
        assertTrue(waitFor("Страница 2 из 10", 4000));
        assertTrue(heard("story_v7_0_1"));
        // Up to 45 s lets the remaining pages and the next title play.
        assertTrue("on to the next voiced story", waitFor("Рыжик ищет звёздочку", 45000));
        assertTrue(heard("story_v7_0_9"));
        assertTrue(heard("story_title_v7_1"));
    }

    @Test public void runnerChoosesRunsAndPauses() {
        launch();
        home();
        card(5);
        RunnerView runner = (RunnerView) screen();
        frames(100);
        assertTrue("hero 2 is Арсений", shows("Арсений"));
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Герой: Арсений"));
        // The tap at (360, 400) on the selection picks Капа; the button at (360, 1100) starts the
        // run in the lane described as Полоса 2.
        tap(360, 400);
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Герой: Капа"));
        tap(360, H - 180);
        frames(2000);
        String running = String.valueOf(runner.getContentDescription());
        assertTrue(running.contains("Бежим") && running.contains("Полоса 2"));
        // A 150 px swipe right moves one lane over; the button at (122, 1188) moves back, and the
        // one at (360, 1188) jumps.
        drag(300, 700, 450, 700);
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Полоса 3"));
        tap(122, H - 92);
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Полоса 2"));
        touch(MotionEvent.ACTION_DOWN, 360, H - 92);
        touch(MotionEvent.ACTION_UP, 360, H - 92);
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Прыжок да"));
        frames(3000);
        // (650, 78) pauses the run. The pause panel's buttons are at y 640 − 268 + 140 = 512 to
        // resume and 640 − 268 + 440 = 812 to leave for the game view.
        tap(650, 78);
        assertTrue(shows("Немного отдохнём"));
        // The three seconds of running stored a best result above 10.
        assertTrue(prefs().getInt("runner_best", 0) > 10);
        tap(360, 640 - 268 + 140);
        assertTrue(String.valueOf(runner.getContentDescription()).contains("Бежим"));
        tap(650, 78);
        tap(360, 640 - 268 + 440);
        assertTrue(screen() instanceof LiveGameView);
    }

    @Test public void settingsSwitchesSoundAndHintsReplaysIntroAndExits() {
        launch();
        home();
        // (653, 78) opens settings from home.
        tap(653, 78);
        assertNotNull(dialogView("Настройки"));
        ((Switch) dialogView("Звук")).performClick();
        // Switching Звук off mutes the engine and stores sound=false; Подсказки does the same for
        // hints.
        assertFalse(game().audio.isEnabled());
        assertFalse(prefs().getBoolean("sound", true));
        ((Switch) dialogView("Подсказки")).performClick();
        assertFalse(game().hints);
        assertFalse(prefs().getBoolean("hints", true));
        // Replaying the intro brings back its Давай играть caption.
        click("Познакомиться с друзьями");
        frames(100);
        assertTrue(shows("Давай играть"));
        tap(653, 78);
        click("Готово");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(653, 78);
        click("Выйти из игры");
        assertTrue(activity.isFinishing());
    }

    @Test public void navigationBarBackButtonAndBackKey() {
        launch();
        home();
        card(0);
        // The bottom bar's buttons are 144 px apart from x 72 at y 1220, so (216, 1220) is the
        // second, which opens dress and starts its theme.
        tap(72 + 144, H - 60);
        frames(1200);
        assertEquals(LiveGameView.DRESS, game().state.mode);
        assertTrue(heard("music_dress"));
        // The top-left button at (67, 78) returns home.
        tap(67, 78);
        frames(1200);
        assertEquals(LiveGameView.HOME, game().state.mode);
        card(3);
        // Back leaves a game for home first; back on home finishes the activity.
        activity.onBackPressed();
        frames(1200);
        assertEquals(LiveGameView.HOME, game().state.mode);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
