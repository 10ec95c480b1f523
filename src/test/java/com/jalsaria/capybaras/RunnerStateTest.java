/*
 * Checks RunnerState as a plain simulation. running() starts a run and empties the generated
 * things so each test places its own logs, crates and stars, and run() advances time in 20 ms
 * steps. The assertions read the lane, jump height, bumps, stars, distance, level and the last
 * event code.
 */
package com.jalsaria.capybaras;

import org.junit.Test;

import static org.junit.Assert.*;

public class RunnerStateTest {
    private static RunnerState running() {
        RunnerState state = new RunnerState();
        // Clearing things removes whatever start() generated, so only objects the test adds can be
        // hit or collected.
        state.start(1, 7);
        state.things.clear();
        return state;
    }

    /**
     * The float accumulator can give one step more or fewer than seconds / 0.02, so the assertions
     * allow some slack.
     */
    private static void run(RunnerState state, float seconds) { for (float t = 0; t < seconds; t += .02f) state.step(.02f); }

    @Test public void lanesStayBetweenZeroAndTwo() {
        RunnerState state = running();
        // Lanes are clamped to 0–2, lanePosition settles on the lane within a second, and move()
        // is ignored once running is false.
        state.move(-1);
        state.move(-1);
        assertEquals(0, state.lane);
        state.move(1); state.move(1); state.move(1);
        assertEquals(2, state.lane);
        run(state, 1);
        assertEquals(2f, state.lanePosition, .01f);
        state.running = false;
        state.move(-1);
        assertEquals(2, state.lane);
    }

    @Test public void jumpsOnlyFromTheGroundAndLands() {
        RunnerState state = running();
        // One jump at a time: after 0.3 s the height is above 1 and a new jump is refused, and a
        // second later it has landed at exactly 0.
        assertTrue(state.jump());
        assertFalse(state.jump());
        run(state, .3f);
        assertTrue(state.jumpHeight > 1);
        assertFalse(state.jump());
        run(state, 1);
        assertEquals(0f, state.jumpHeight, 0);
        assertTrue(state.jump());
    }

    @Test public void aJumpClearsLogsButNotCrates() {
        RunnerState state = running();
        // Thing takes z then lane: a log 2 ahead in lane 1, the starting lane, is cleared by a
        // jump but a crate is not; running into the log without jumping bumps and sets event 4.
        state.things.add(new RunnerState.Thing(2, 1, RunnerState.LOG));
        state.jump();
        run(state, .5f);
        assertEquals(0, state.bumps);
        state = running();
        state.things.add(new RunnerState.Thing(2, 1, RunnerState.CRATE));
        state.jump();
        run(state, .5f);
        assertEquals(1, state.bumps);
        state = running();
        state.things.add(new RunnerState.Thing(2, 1, RunnerState.LOG));
        run(state, .5f);
        assertEquals(1, state.bumps);
        assertEquals(4, state.event);
    }

    @Test public void aBumpGivesGraceAndSlowsDown() {
        RunnerState state = running();
        // The crate at z 1 is hit within 0.25 s and the one at 4 is passed while invincible; right
        // after the bump a 0.05 s step covers under 60% of the full-speed distance.
        state.things.add(new RunnerState.Thing(1, 1, RunnerState.CRATE));
        state.things.add(new RunnerState.Thing(4, 1, RunnerState.CRATE));
        run(state, .25f);
        assertEquals(1, state.bumps);
        float before = state.distance;
        state.step(.05f);
        assertTrue("slowed down", state.distance - before < state.speed() * .05f * .6f);
        run(state, 1);
        assertEquals("no second bump while invincible", 1, state.bumps);
        // After 2.2 s more the grace time has run out, so a new log bumps again.
        run(state, 1.2f);
        assertEquals(0f, state.invincible, 0);
        state.things.add(new RunnerState.Thing(1, 1, RunnerState.LOG));
        run(state, 2);
        assertEquals(2, state.bumps);
    }

    @Test public void starsCountInTheirLaneOnly() {
        RunnerState state = running();
        state.things.add(new RunnerState.Thing(1, 1, RunnerState.STAR));
        // Only the star in the runner's lane 1 is collected; the one in lane 0 is passed without a
        // bump.
        state.things.add(new RunnerState.Thing(1.5f, 0, RunnerState.STAR));
        run(state, .5f);
        assertEquals(1, state.stars);
        assertEquals(0, state.bumps);
    }

    @Test public void levelsComeEvery150Metres() {
        RunnerState state = running();
        // Crossing 150 m raises the level to 2 with event 5; 320 m is in the third 150 m band, so
        // the level is 3.
        state.distance = 149.9f;
        state.step(.05f);
        assertEquals(2, state.level);
        assertEquals(5, state.event);
        state.distance = 320;
        state.step(.05f);
        assertEquals(3, state.level);
    }

    @Test public void everyRowLeavesItsStarLaneFree() {
        RunnerState state = new RunnerState();
        // Keeps the things start() generates; the first is a star in lane 1.
        state.start(1, 3);
        RunnerState.Thing first = state.things.get(0);
        assertEquals(RunnerState.STAR, first.type);
        assertEquals(1, first.lane);
        // From 1500 m, 400 steps of 50 ms check that no other thing shares a star's row (same z)
        // and lane.
        state.distance = 1500;
        for (int frame = 0; frame < 400; frame++) {
            state.step(.05f);
            for (RunnerState.Thing star : state.things) if (star.type == RunnerState.STAR)
                for (RunnerState.Thing other : state.things)
                    if (other != star && other.z == star.z) assertNotEquals(star.lane, other.lane);
        }
    }
}
