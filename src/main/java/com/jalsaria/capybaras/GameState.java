/*
 * Holds per-mode progress (a level and a learned flag for each of six modes) and the state of the
 * current round. enter or nextRound calls resetRound, which sizes done and revealed from
 * itemCount, so level and mode must be set before it runs. accept and washSpot mark items done and
 * stamp completeAt when the round is finished; nextRound only advances once 2600 ms have passed
 * since then. The tidy helpers spread items over rooms and pages of six.
 */
package com.jalsaria.capybaras;

final class GameState {
    int mode, outfit, target, tidyRoom, tidyPage, successes, bathStage;
    long completeAt;
    float bathWork;
    final int[] level = {1, 1, 1, 1, 1, 1};
    final boolean[] learned = new boolean[6];
    /**
     * Replaced each round, because the tidy item count (level + 5) can exceed six.
     */
    boolean[] done = new boolean[6], revealed = new boolean[6];
    final float[] rubbing = new float[6];

    void enter(int m) { mode = m; resetRound(); }

    void resetRound() {
        done = new boolean[itemCount()];
        revealed = new boolean[itemCount()];
        for (int i = 0; i < 6; i++) rubbing[i] = 0f;
        tidyRoom = 0; tidyPage = 0;
        successes = 0; bathStage = 0; bathWork = 0f; completeAt = 0L;
        // Cycles 0..4 as the level rises.
        target = (level[mode] - 1) % 5;
    }

    /**
     * Cycles through ids 0, 1, 3 and 4 by level; id 2 is never picked.
     */
    int actor() { return new int[] {0, 1, 3, 4}[(level[mode] - 1) % 4]; }

    boolean accept(int item, long ms) {
        if (item < 0 || item >= done.length || done[item] || completeAt > 0L) return false;
        // From feed level 3 on, only the current feedTarget is accepted.
        if (mode == LiveGameView.FEED && feedTarget() >= 0 && item != feedTarget()) return false;
        done[item] = true;
        learned[mode] = true;
        successes++;
        if (successes == itemCount()) completeAt = ms;
        return true;
    }

    /**
     * E.g. 4 of 6 successes gives 12/6 = 2 stars.
     */
    int stars() { return Math.min(3, successes * 3 / itemCount()); }
    int itemCount() { return mode == LiveGameView.TIDY ? level[LiveGameView.TIDY] + 5 : 6; }

    int finishedSpots() { int n = 0; for (boolean b : done) if (b) n++; return n; }
    int category(int item) { return (item / 2 + level[mode] - 1) % 3; }
    int slot(int item) { return (item + level[mode] - 1) % 6; }

    /**
     * Levels 1-2 use one room, 3-4 two rooms, and 5 and up three rooms.
     */
    int rooms() { return Math.min(3, (level[LiveGameView.TIDY] - 1) / 2 + 1); }
    int roomFor(int item) { return item % rooms(); }
    /**
     * Items are dealt round-robin to rooms; e.g. level 5 has 10 items in 3 rooms, room 0 gets 0,
     * 3, 6 and 9, so (10 + 2) / 3 = 4.
     */
    int roomCount(int room) { int n = itemCount() - room; return n <= 0 ? 0 : (n + rooms() - 1) / rooms(); }
    int pageCount(int room) { return Math.max(1, (roomCount(room) + 5) / 6); }
    int pageFor(int item) { return item / rooms() / 6; }
    int floorSlot(int item) { return item / rooms() % 6; }
    boolean visible(int item) { return roomFor(item) == tidyRoom && pageFor(item) == tidyPage; }

    int firstRemainingPage(int room) {
        for (int i = room; i < itemCount(); i += rooms()) if (!done[i]) return pageFor(i);
        return 0;
    }

    /**
     * Moves only when nothing visible is left, preferring another page in the same room, then the
     * first undone item in any room.
     */
    boolean advanceTidyBatch() {
        if (mode != LiveGameView.TIDY || completeAt > 0L) return false;
        for (int item = 0; item < itemCount(); item++) if (visible(item) && !done[item]) return false;
        for (int item = 0; item < itemCount(); item++) {
            if (roomFor(item) == tidyRoom && !done[item]) { tidyPage = pageFor(item); return true; }
        }
        for (int item = 0; item < itemCount(); item++) {
            if (!done[item]) { tidyRoom = roomFor(item); tidyPage = pageFor(item); return true; }
        }
        return false;
    }

    boolean hidden(int item) {
        // From tidy level 3, odd items start hidden; from level 8, all of them do, until revealed.
        return level[LiveGameView.TIDY] >= 3 && (item % 2 == 1 || level[LiveGameView.TIDY] >= 8) && !revealed[item];
    }

    /**
     * Steps down by one mod 6 with each success; e.g. at level 4 the sequence is 2, 1, 0, 5.
     */
    int feedTarget() { return level[LiveGameView.FEED] < 3 ? -1 : (successes * 5 + (level[LiveGameView.FEED] - 3) * 2) % 6; }

    boolean rub(int item, float movement, long ms) {
        if (item < 0 || item >= 6 || done[item] || completeAt > 0L || movement < 2f) return false;
        rubbing[item] += Math.min(28f, movement);
        // At level 1 the threshold is 85, so at least four capped rubs are needed (3 × 28 = 84).
        return rubbing[item] >= 85f + Math.min(60, (level[LiveGameView.BATH] - 1) * 5) && washSpot(item, ms);
    }

    boolean washSpot(int item, long ms) {
        if (item < 0 || item >= 6 || done[item] || completeAt > 0L) return false;
        done[item] = true;
        learned[mode] = true;
        int cleaned = 0;
        for (boolean b : done) if (b) cleaned++;
        if (cleaned == 6) {
            // Each full stage of six spots gives 2, 4, then 6 successes; the third stage completes
            // the round, and earlier stages clear the spots for the next one.
            successes = (bathStage + 1) * 2;
            if (bathStage == 2) completeAt = ms; else { bathStage++; for (int i = 0; i < 6; i++) { done[i] = false; rubbing[i] = 0f; } }
        }
        return true;
    }

    boolean nextRound(long ms) {
        if (completeAt == 0L || ms - completeAt < 2600) return false;
        level[mode]++;
        resetRound();
        return true;
    }
}
