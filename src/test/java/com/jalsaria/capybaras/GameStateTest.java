/*
 * Checks GameState's rules without any views. at() builds a state for a chosen mode and level;
 * each test then drives accept, rub, washSpot, the tidy paging methods or nextRound with explicit
 * timestamps, and asserts the counters, the completion time and the sizes derived from the level.
 */
package com.jalsaria.capybaras;

import org.junit.Test;

import static org.junit.Assert.*;

public class GameStateTest {
    /**
     * The level is written before enter() so the round it starts is built for that level; the
     * level-dependent assertions rely on this order.
     */
    private static GameState at(int mode, int level) {
        GameState state = new GameState();
        state.level[mode] = level;
        state.enter(mode);
        return state;
    }

    @Test public void acceptRefusesOutOfRangeRepeatsAndLateItems() {
        // Dress at level 1 has six items, 0 to 5. Out-of-range and repeated indices are refused,
        // and the sixth accepted item stamps completeAt with its own time (20) and marks the mode
        // learned.
        GameState state = at(LiveGameView.DRESS, 1);
        assertFalse(state.accept(-1, 10));
        assertFalse(state.accept(6, 10));
        assertTrue(state.accept(0, 10));
        assertFalse(state.accept(0, 10));
        for (int item = 1; item < 6; item++) assertTrue(state.accept(item, 20));
        assertEquals(20, state.completeAt);
        assertEquals(3, state.stars());
        assertTrue(state.learned[LiveGameView.DRESS]);
    }

    @Test public void feedAsksForOneFoodAtATimeFromLevelThree() {
        // Level 2 asks for no food (-1). At level 3 the asks go 0, then 5, then 4, and level 4
        // starts at 2; a food other than the asked one is refused.
        assertEquals(-1, at(LiveGameView.FEED, 2).feedTarget());
        GameState state = at(LiveGameView.FEED, 3);
        assertFalse(state.accept(1, 10));
        assertTrue(state.accept(0, 10));
        assertEquals(5, state.feedTarget());
        assertTrue(state.accept(5, 10));
        assertEquals(4, state.feedTarget());
        assertEquals(2, at(LiveGameView.FEED, 4).feedTarget());
    }

    @Test public void bathTakesThreePassesOverSixSpots() {
        GameState state = at(LiveGameView.BATH, 1);
        // Stroke lengths add up per spot: 1.5 adds nothing, a stroke of 100 counts as 28, and the
        // totals go 28, 56, 84, 112, so only the fourth stroke passes 85.
        assertFalse("tiny strokes do nothing", state.rub(0, 1.5f, 10));
        assertEquals(0f, state.rubbing[0], 0);
        assertFalse(state.rub(0, 100, 10));
        assertFalse(state.rub(0, 28, 10));
        assertFalse(state.rub(0, 28, 10));
        assertTrue("each stroke counts at most 28, and 85 washes", state.rub(0, 28, 10));
        // Each pass over the six spots adds two successes. After the third pass bathStage stays at
        // 2, completeAt takes the time of the last wash (50), and further washes are refused.
        for (int stage = 0; stage < 3; stage++) {
            for (int spot = 0; spot < 6; spot++) state.washSpot(spot, 50);
            assertEquals((stage + 1) * 2, state.successes);
        }
        assertEquals(2, state.bathStage);
        assertEquals(50, state.completeAt);
        assertFalse(state.washSpot(0, 60));
        // At level 20 five strokes reach 140 and the sixth reaches 168, past the raised threshold
        // of 145.
        GameState harder = at(LiveGameView.BATH, 20);
        for (int stroke = 0; stroke < 5; stroke++) assertFalse("the threshold rises to 145", harder.rub(1, 28, 10));
        assertTrue(harder.rub(1, 28, 10));
    }

    @Test public void washingTheLastSpotOfAStageStartsTheNextPass() {
        GameState state = at(LiveGameView.BATH, 1);
        // Finishing the first pass moves to stage 1 and clears the finished spots without
        // completing the round.
        for (int spot = 0; spot < 6; spot++) state.washSpot(spot, 10);
        assertEquals(1, state.bathStage);
        assertEquals(0, state.finishedSpots());
        assertEquals(0, state.completeAt);
    }

    @Test public void tidyRoomsPagesAndHiddenToysGrowWithLevel() {
        // Rooms are 1 at level 2, 2 at level 3 and 3 at level 5, where 10 items split 4, 3, 3.
        // Item 3 is hidden from level 5 but item 2 only from level 8, and revealing an item clears
        // hidden().
        assertEquals(1, at(LiveGameView.TIDY, 2).rooms());
        assertEquals(2, at(LiveGameView.TIDY, 3).rooms());
        GameState state = at(LiveGameView.TIDY, 5);
        assertEquals(10, state.itemCount());
        assertEquals(3, state.rooms());
        assertEquals(4, state.roomCount(0));
        assertEquals(3, state.roomCount(2));
        assertEquals(1, state.pageCount(0));
        assertTrue(state.hidden(3));
        assertFalse(state.hidden(2));
        state.revealed[3] = true;
        assertFalse(state.hidden(3));
        assertTrue(at(LiveGameView.TIDY, 8).hidden(2));
        assertFalse(at(LiveGameView.TIDY, 2).hidden(1));
        // At level 20 the 25 items give room 0 two pages; item 18 is on page 1 in floor slot 0,
        // the first slot of that page.
        GameState crowded = at(LiveGameView.TIDY, 20);
        assertEquals(25, crowded.itemCount());
        assertEquals(2, crowded.pageCount(0));
        assertEquals(1, crowded.pageFor(18));
        assertEquals(0, crowded.floorSlot(18));
    }

    @Test public void tidyMovesOnToTheNextPageThenTheNextRoom() {
        GameState state = at(LiveGameView.TIDY, 20);
        assertFalse("the visible batch is not finished", state.advanceTidyBatch());
        // Items 0, 3 … 15 are the six on room 0's first page; 18, 21 and 24 fill its second page,
        // after which the next batch is room 1, page 0.
        for (int item = 0; item < 18; item += 3) state.accept(item, 10);
        assertTrue(state.advanceTidyBatch());
        assertEquals(0, state.tidyRoom);
        assertEquals(1, state.tidyPage);
        for (int item = 18; item < 25; item += 3) state.accept(item, 10);
        assertTrue(state.advanceTidyBatch());
        assertEquals(1, state.tidyRoom);
        assertEquals(0, state.tidyPage);
        assertEquals(0, state.firstRemainingPage(0));
        // Tidying one item of room 1 leaves page 0 as its first page with items left.
        state.accept(1, 10);
        assertEquals(0, state.firstRemainingPage(1));
    }

    @Test public void nextRoundWaitsTwoAndAHalfSecondsThenLevelsUp() {
        GameState state = at(LiveGameView.FEED, 1);
        // nextRound stays false until the round is complete. After completion at 1000 it fires at
        // 3600, 2600 ms later, raising the level and resetting successes, completeAt and target.
        assertFalse(state.nextRound(5000));
        for (int item = 0; item < 6; item++) state.accept(item, 1000);
        assertFalse(state.nextRound(3599));
        assertTrue(state.nextRound(3600));
        assertEquals(2, state.level[LiveGameView.FEED]);
        assertEquals(0, state.successes);
        assertEquals(0, state.completeAt);
        assertEquals(1, state.target);
        assertEquals(1, state.actor());
    }
}
