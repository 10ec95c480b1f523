/*
 * Simulates a three-lane runner. start resets all state and seeds the row generator. step then
 * advances time, moves every thing toward z zero, and scores a star or a bump when a thing crosses
 * zero. It also raises the level every 150 units and spawns rows ahead. step, move and jump do
 * nothing until start sets running. Each event writes its code to event and increments
 * eventSerial, so a reader sees repeats of the same code.
 */
package com.jalsaria.capybaras;

import java.util.ArrayList;
import java.util.Random;

final class RunnerState {
    static final int LOG = 0;
    static final int CRATE = 1;
    static final int STAR = 3;
    static final class Thing {
        float z;
        int lane;
        int type;
        boolean handled;
        Thing(float z, int lane, int type) {
            this.z = z; this.lane = lane; this.type = type;
        }
    }

    final ArrayList<Thing> things = new ArrayList<>();
    int lane = 1, level = 1;
    float distance, lanePosition = 1f, jumpVelocity, jumpHeight, invincible, elapsed;
    int bumps, stars;
    boolean running, won;
    int event, eventSerial;
    private float nextRow;
    private int row;
    private Random random = new Random(1);

    void start(int ignoredLevel, long seed) {
        level = 1; random = new Random(seed);
        lane = 1; lanePosition = 1f; distance = 0; jumpVelocity = 0;
        jumpHeight = 0; invincible = 0; elapsed = 0; bumps = 0; stars = 0; row = 0;
        nextRow = 22; event = 0; eventSerial++; won = false; running = true; things.clear(); fillRows();
    }

    // Speed eases from 5.8 towards 11 as distance grows.
    float speed() { return 5.8f + 5.2f * (1f - (float) Math.exp(-distance / 900f)); }
    float goal() { return level * 150f; }

    void move(int direction) {
        if (!running || won) return;
        lane = Math.max(0, Math.min(2, lane + direction));
        event = 1; eventSerial++;
    }

    boolean jump() {
        if (!running || won || jumpHeight > 0 || jumpVelocity != 0) return false;
        // The tiny starting height makes step's airborne branch run. With gravity 17 the peak is
        // about 7.5²/34 ≈ 1.65.
        jumpVelocity = 7.5f; jumpHeight = 0.001f; event = 2; eventSerial++; return true;
    }

    void step(float rawDt) {
        if (!running || won) return;
        // A 0.2 s frame advances only 0.05 s, so a long stall cannot skip things past the crossing
        // check.
        float dt = Math.max(0, Math.min(0.05f, rawDt)); elapsed += dt;
        invincible = Math.max(0, invincible - dt);
        lanePosition += (lane - lanePosition) * (1f - (float) Math.exp(-14f * dt));
        if (jumpHeight > 0 || jumpVelocity > 0) {
            jumpVelocity -= 17f * dt;
            jumpHeight = Math.max(0, jumpHeight + jumpVelocity * dt);
            if (jumpHeight == 0) jumpVelocity = 0;
        }
        // Right after a bump the runner slows down for a moment.
        float moved = speed() * dt * (invincible > 1.55f ? 0.55f : 1f);
        distance += moved; nextRow -= moved;
        // Walking backwards lets remove(index) run without skipping the next element.
        for (int index = things.size() - 1; index >= 0; index--) {
            Thing thing = things.get(index);
            float previous = thing.z; thing.z -= moved;
            if (!thing.handled && previous > 0 && thing.z <= 0) {
                thing.handled = true;
                boolean hit = Math.abs(lanePosition - thing.lane) < 0.43f;
                if (hit && thing.type == STAR) {
                    stars++; event = 3; eventSerial++;
                } else if (hit && invincible == 0 && (thing.type == CRATE || jumpHeight < 0.82f)) {
                    bumps++; invincible = 2.2f; event = 4; eventSerial++;
                }
            }
            if (thing.z < -5) things.remove(index);
        }
        int newLevel = 1 + (int) (distance / 150f);
        if (newLevel > level) { level = newLevel; event = 5; eventSerial++; }
        fillRows();
    }

    // Each row has a star in a free lane and one or two obstacles in the others.
    private void fillRows() {
        while (nextRow < 90) {
            int gap = row == 0 ? 1 : random.nextInt(3);
            things.add(new Thing(nextRow, gap, STAR));
            if (row > 0) {
                // Adding 1 or 2 modulo 3 never lands on the star lane. For example, gap 2 with
                // nextInt 1 gives lane 1.
                int blocked = (gap + 1 + random.nextInt(2)) % 3;
                things.add(new Thing(nextRow, blocked, row % 3 == 0 ? CRATE : LOG));
                float progress = distance + nextRow;
                // The three lanes sum to 3, so 3 - gap - blocked is the remaining lane. At
                // progress 500 the chance is (500-200)/1500 = 0.2.
                if (progress >= 300f && random.nextFloat() < Math.min(0.8f, (progress - 200f) / 1500f)) {
                    things.add(new Thing(nextRow, 3 - gap - blocked, progress > 800f && row % 3 == 0 ? CRATE : LOG));
                }
            }
            // The base spacing falls from 21 to its 16.5 floor at distance 2025, plus 0 to 3
            // extra.
            nextRow += Math.max(16.5f, 21f - distance / 450f) + random.nextInt(4);
            row++;
        }
    }
}
