/*
 * Draws and drives an endless three-lane forest runner as a custom View, with a
 * character-selection screen, the running game and a pause overlay chosen by the screen field.
 * Strip cuts each sprite sheet into four frames. The props sheet and sky load once, and a hero
 * sheet loads when a run starts with a newly chosen hero. Each onDraw measures elapsed time, steps
 * RunnerState, turns its event counter into sounds, redraws a perspective road and schedules the
 * next frame while active. Touches are mapped into a 720-unit-wide virtual space and become swipes
 * or taps, and hero choice, best distance and tutorial bits persist in SharedPreferences.
 */
package com.jalsaria.capybaras;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class RunnerView extends View {
    /**
     * Display names indexed by hero id 0 to 4; the same id indexes faces, the sheet array in start
     * and the card order array.
     */
    private static final String[] NAMES = {"Капа", "Рыжик", "Арсений", "Умка", "Пуговка"};

    // Splits a four-frame sprite sheet at the emptiest columns and crops each frame to its visible pixels.
    private static final class Strip {
        final Bitmap image;
        final Rect[] frames = new Rect[4];
        final Bitmap[] cells = new Bitmap[4];

        Strip(Bitmap source) {
            image = source;
            // boundaries[i] is the left edge of frame i and boundaries[i + 1] its exclusive right
            // edge, so five entries bound four frames.
            int[] boundaries = new int[5];
            boundaries[0] = 0;
            int width = source.getWidth(), height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            // Initial cuts sit at the quarter points; with width 1024 they are 256, 512 and 768.
            boundaries[1] = width / 4; boundaries[2] = width / 2; boundaries[3] = 3 * width / 4;
            boundaries[4] = width;
            // Each inner cut may slide up to window columns either way; for width 1024 the window
            // is 32, so the first cut searches columns 224 through 287 for the column with the
            // fewest opaque pixels.
            final int window = width / 32;
            for (int boundary = 1; boundary < 4; boundary++) {
                int best = boundaries[boundary];
                int bestCount = Integer.MAX_VALUE;
                for (int center = boundaries[boundary] - window; center < boundaries[boundary] + window; center++) {
                    int count = 0;
                    // Alpha is the top byte of an ARGB int, so >>> 24 yields 0..255 and anything
                    // above 96 counts as art; on ties the earlier column wins because only a
                    // strictly smaller count replaces best.
                    for (int y = 0; y < height; y++) if ((pixels[y * width + center] >>> 24) > 96) count++;
                    if (count < bestCount) { bestCount = count; best = center; }
                }
                boundaries[boundary] = best;
            }
            // Second pass finds runs of near-empty columns (at most two opaque pixels) lying
            // between pieces of art and records each run's midpoint.
            ArrayList<Integer> gaps = new ArrayList<>();
            int gapStart = -1;
            boolean sawArt = false;
            for (int x = 0; x < width; x++) {
                int usedInColumn = 0;
                for (int y = 0; y < height; y++) if ((pixels[y * width + x] >>> 24) > 96) usedInColumn++;
                if (usedInColumn > 2) {
                    // A gap is recorded only when art resumes, so empty margins before the first
                    // and after the last frame never count, and runs narrower than width / 100 are
                    // ignored.
                    if (gapStart >= 0 && x - gapStart >= width / 100) gaps.add((gapStart + x) / 2);
                    gapStart = -1; sawArt = true;
                } else if (sawArt && gapStart < 0) gapStart = x;
            }
            // Gap midpoints replace the sliding-window cuts only when exactly three gaps are
            // found; with any other count the window cuts stand.
            if (gaps.size() == 3) for (int boundary = 1; boundary < 4; boundary++) boundaries[boundary] = gaps.get(boundary - 1);
            for (int frame = 0; frame < 4; frame++) {
                // left and top start at the far edges and right and bottom at the near ones, so
                // the first opaque pixel sets all four and an empty slice leaves right <= left.
                int left = boundaries[frame + 1];
                int top = height;
                int right = boundaries[frame];
                int bottom = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = boundaries[frame]; x < boundaries[frame + 1]; x++) {
                        if ((pixels[y * width + x] >>> 24) <= 96) continue;
                        left = Math.min(left, x); right = Math.max(right, x);
                        top = Math.min(top, y); bottom = Math.max(bottom, y);
                    }
                }
                // A slice with no opaque pixel throws here, and so does one whose art spans a
                // single column or row, because equal bounds are rejected too.
                if (right <= left || bottom <= top) throw new IllegalStateException("Missing runner art frame");
                // Rect right and bottom are exclusive, hence the +1 on the inclusive pixel bounds.
                frames[frame] = new Rect(left, top, right + 1, bottom + 1);
            }
        }

        /**
         * Crops a frame from the sheet on first request and caches it, so every later frame reuses
         * the same bitmap.
         */
        Bitmap cell(int index) {
            if (cells[index] == null) {
                Rect frame = frames[index];
                cells[index] = Bitmap.createBitmap(image, frame.left, frame.top,
                        frame.width(), frame.height());
            }
            return cells[index];
        }

        void recycle() {
            // A cached cell can be the sheet object itself when createBitmap returns its source,
            // so that case is skipped and the sheet is recycled once, last.
            for (Bitmap cell : cells) if (cell != null && !cell.isRecycled() && cell != image) cell.recycle();
            if (!image.isRecycled()) image.recycle();
        }
    }

    /**
     * Spacing between lane centres at depth zero, so lanes 0, 1 and 2 sit at -235, 0 and +235 from
     * the road centre x = 360.
     */
    private static final float LANE_WIDTH = 235f;
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final SharedPreferences prefs;
    private final MainActivity activity;
    private final MusicEngine audio;
    private final Bitmap[] faces;
    /**
     * heroId is the id whose sheet is loaded into hero (-1 for none) and selected the chosen id;
     * screen is 0 for selection, 1 for running and 2 for paused.
     */
    private int heroId = -1, selected = 2, screen;
    private Strip hero;
    private final Strip props;
    private final Bitmap sky;
    private final RunnerState game = new RunnerState();
    private final LiveMotion motion = new LiveMotion();
    /**
     * Tutorial bit mask: bit 1 is set by any lane change and bit 2 by a jump that starts; hints
     * show until both are set.
     */
    private int learned;
    /**
     * scale maps virtual units to pixels, left centres the 720-unit design horizontally and h is
     * the virtual height; downX and downY hold the last touch-down point in virtual units.
     */
    private float scale, left, h = 1280f, downX, downY;
    /**
     * last is the previous frame time, where 0 gives the next step zero delta; reaction is when
     * the last star burst began.
     */
    private long last, reaction, now;
    private boolean pointerDown;
    boolean active = true;
    /**
     * Last RunnerState event serial already turned into sound, so each event is heard once.
     */
    private int eventSerial;

    RunnerView(MainActivity activity, MusicEngine audio, Bitmap[] faces) {
        super(activity); this.activity = activity; this.audio = audio; this.faces = faces;
        prefs = activity.getSharedPreferences("game", Context.MODE_PRIVATE);
        // The stored hero is clamped to 0..4 so it indexes NAMES and the sheet arrays.
        selected = Math.max(0, Math.min(4, prefs.getInt("runner_hero", 2)));
        learned = prefs.getInt("runner_learned", 0);
        props = new Strip(BitmapFactory.decodeResource(getResources(), R.drawable.runner_props));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops alpha and stores two bytes per pixel instead of four.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        sky = BitmapFactory.decodeResource(getResources(), R.drawable.runner_sky, options);
        setFocusable(true); openSelection();
    }

    void openSelection() {
        // Stops the run without saving its distance; last = 0 makes the first stepped frame use
        // zero delta.
        screen = 0; game.running = false; last = 0; audio.setTheme(6); audio.prompt("runner_intro");
        describe(); invalidate();
    }

    private void start() {
        // The sheet is decoded only when the chosen hero differs from the loaded one, and the old
        // sheet and its cells are recycled first.
        if (heroId != selected) {
            if (hero != null) hero.recycle();
            int[] sheets = {R.drawable.runner_kapa, R.drawable.runner_ryzhik, R.drawable.runner_jalsaria,
                    R.drawable.runner_umka, R.drawable.runner_pugovka};
            hero = new Strip(BitmapFactory.decodeResource(getResources(), sheets[selected]));
            heroId = selected;
        }
        prefs.edit().putInt("runner_hero", selected).apply();
        game.start(prefs.getInt("runner_level", 1), SystemClock.uptimeMillis());
        // Syncing eventSerial here discards any counter change made by game.start, so no sound
        // plays for it.
        screen = 1; last = 0; eventSerial = game.eventSerial;
        audio.stopPrompt(); audio.transition();
        // The lane-change prompt is voiced only until the player has moved once.
        if ((learned & 1) == 0) audio.prompt("runner_move");
        describe();
    }

    private void saveBest() {
        // Keeps the larger of the stored best and this run's distance truncated to whole metres.
        int best = Math.max(prefs.getInt("runner_best", 0), (int) game.distance);
        prefs.edit().putInt("runner_best", best).apply();
    }

    /**
     * Only a running game moves to pause and saves its best; on other screens this just resets
     * frame timing and the description.
     */
    void pause() { if (screen == 1) { screen = 2; game.running = false; saveBest(); } last = 0; describe(); }
    void resumed() { last = 0; invalidate(); }
    /**
     * Back leaves the runner from selection or pause, but from a running game it only pauses.
     */
    void back() { if (screen == 0 || screen == 2) activity.closeRunner(); else pause(); invalidate(); }
    /**
     * Lane is spoken 1-based and speed is rounded to one decimal, so 12.34 becomes 12.3.
     */
    private void describe() {
        setContentDescription("Раннер. " + (screen == 0 ? "Выбор персонажа" : screen == 2 ? "Пауза" : "Бежим") +
                ". Герой: " + NAMES[selected] + ". Полоса " + (game.lane + 1) + ". Прыжок " +
                (game.jumpHeight > 0 ? "да" : "нет") + ". Звёзд: " + game.stars + ". Столкновений: " +
                game.bumps + ". Уровень " + game.level + ". Расстояние " + (int) game.distance + ". Скорость " +
                (Math.round(game.speed() * 10) / 10f) + ". Обучение " + learned);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        now = SystemClock.uptimeMillis();
        // Fits a 720x1280 design: a 1080x2400 view gives scale min(1.5, 1.875) = 1.5, h = 1600 and
        // left = 0, while 1600x1280 gives scale 1, h = 1280 and left = 440. A zero-sized view
        // gives scale 0 and returns before any division.
        scale = Math.min(getWidth() / 720f, getHeight() / 1280f); if (scale <= 0) return;
        h = getHeight() / scale; left = (getWidth() / scale - 720f) / 2f;
        if (active && screen == 1) {
            // Seconds since the previous frame, or zero right after last was reset, so pauses and
            // resumes do not push the game forward.
            float delta = last == 0 ? 0 : (now - last) / 1000f;
            game.step(delta);
            // Only the newest event since the previous frame is heard: codes 3, 4 and 5 play
            // success, click and level, and 5 also saves the best distance.
            if (game.eventSerial != eventSerial) {
                eventSerial = game.eventSerial;
                if (game.event == 3) { audio.success(); reaction = now; }
                else if (game.event == 4) { audio.click(); reaction = now; }
                else if (game.event == 5) { audio.level(); reaction = now; saveBest(); }
                describe();
            }
        }
        // last is updated on every frame, whatever the screen.
        last = now; canvas.drawColor(0xFFCAE1D5);
        // From here on drawing is in virtual units, with x running from -left to 720 + left across
        // the view.
        canvas.save(); canvas.scale(scale, scale); canvas.translate(left, 0);
        drawWorld(canvas);
        if (screen == 0) drawSelection(canvas); else { drawHero(canvas); drawHud(canvas); if (screen == 2) drawPause(canvas); }
        canvas.restore();
        // The frame loop continues only while active, which destroy clears.
        if (active) postInvalidateOnAnimation();
    }

    private float horizon() { return h * .30f; }
    private float feet() { return h - 245f; }
    /**
     * Perspective factor 7 / (z + 7): z = 0 gives 1 at the feet line, z = 7 gives 0.5 and large z
     * tends to 0 at the horizon; z below -4 is clamped, capping the factor at 7/3.
     */
    private float projection(float z) { return 7f / (Math.max(-4f, z) + 7f); }
    /**
     * Screen y runs from horizon to feet as the factor rises, so z = 7 sits halfway between them.
     */
    private float y(float z) { float s = projection(z); return horizon() + (feet() - horizon()) * s; }
    /**
     * Lateral offsets shrink with depth toward the centre line x = 360.
     */
    private float x(float lane, float z) { return 360f + lane * projection(z); }

    /**
     * Fills the trapezoid between depths z0 and z1 spanning lateral offsets lanes0 to lanes1.
     */
    private void quad(Canvas canvas, float z0, float z1, int color, float lanes0, float lanes1) {
        Path path = new Path();
        path.moveTo(x(lanes0, z0), y(z0)); path.lineTo(x(lanes1, z0), y(z0));
        path.lineTo(x(lanes1, z1), y(z1)); path.lineTo(x(lanes0, z1), y(z1));
        path.close(); p.setColor(color); canvas.drawPath(path, p);
    }

    private void drawWorld(Canvas canvas) {
        p.setColor(Color.WHITE); p.setAlpha(255);
        // The sky is stretched across the full view width and down to 1.36 times the horizon
        // height, then partly covered by the ground.
        canvas.drawBitmap(sky, null, new RectF(-left, 0, 720 + left, horizon() * 1.36f), p);
        // The ground gradient is transparent 15 units above the horizon so it fades into the sky.
        p.setShader(new LinearGradient(0, horizon() - 15, 0, h, new int[] { 0x00C2D5A1, 0xFFBFD2A1, 0xFFA7C28A }, new float[] { 0, .16f, 1 }, Shader.TileMode.CLAMP));
        canvas.drawRect(-left, horizon() - 15, 720 + left, h, p); p.setShader(null);
        // Tiles are 4 units deep; subtracting distance modulo 4 scrolls them, so distance 10.5
        // shifts each by 2.5, and counting i down paints far tiles before near ones.
        float shift = game.distance % 4;
        for (int i = 26; i >= 0; i--) {
            float z = i * 4 - shift;
            // Alternating colours make the stripes; the two narrow quads beyond ±352.5 are the
            // road edges.
            quad(canvas, z, z - 4, i % 2 == 0 ? 0xFFE4CDA5 : 0xFFEAD5B3, -352.5f, 352.5f);
            quad(canvas, z, z - 4, 0xFFBCA77E, -370.5f, -352.5f);
            quad(canvas, z, z - 4, 0xFFBCA77E, 352.5f, 370.5f);
        }
        for (int i = 18; i >= 0; i--) {
            // Lane markers repeat every 6 units at ±LANE_WIDTH / 2 = ±117.5, each 2 deep and 4
            // wide, skipped once past z = -2.
            float z = i * 6 - game.distance % 6; if (z < -2) continue;
            for (int side : new int[] { -1, 1 }) {
                float boundary = side * LANE_WIDTH / 2;
                quad(canvas, z + 2, z, 0xC9FFFAE8, boundary - 2, boundary + 2);
            }
        }
        for (int i = 10; i >= 0; i--) {
            // Roadside props (sheet frame 2) repeat every 11 units starting 6 ahead; odd i stands
            // 42 units further out, at 507 instead of 465.
            float z = i * 11 + 6 - game.distance % 11; if (z < 0) continue;
            float scale = projection(z);
            for (int side : new int[] { -1, 1 }) {
                float lateral = side * ((i % 2) * 42 + 465);
                drawProp(canvas, 2, x(lateral, z), y(z), 420 * scale);
            }
        }
        // Sorting a copy by z descending draws far things first so nearer ones overlap them,
        // leaving game.things in its own order.
        ArrayList<RunnerState.Thing> visible = new ArrayList<>(game.things);
        Collections.sort(visible, new Comparator<RunnerState.Thing>() {
            @Override public int compare(RunnerState.Thing a, RunnerState.Thing b) { return Float.compare(b.z, a.z); }
        });
        for (RunnerState.Thing obstacle : visible) {
            // Stars that are already handled are no longer drawn. Anything behind z = -3
            // or beyond 90 is culled.
            if (obstacle.handled && obstacle.type == RunnerState.STAR) continue; if (obstacle.z < -3 || obstacle.z > 90) continue;
            // Lanes 0..2 map to offsets -235, 0 and +235 before projection; the oval beneath is a
            // depth-scaled shadow.
            float scale = projection(obstacle.z), ox = x((obstacle.lane - 1) * LANE_WIDTH, obstacle.z), oy = y(obstacle.z);
            p.setColor(0x236A5C3D); canvas.drawOval(new RectF(ox - 82 * scale, oy - 5 * scale, ox + 82 * scale, oy + 12 * scale), p);
            // The thing type doubles as the props frame index; logs are drawn 112 units tall and
            // other non-star things 225.
            if (obstacle.type == RunnerState.STAR) {
                // Stars bob up to 4 units on a sine of about 3.1 seconds, phase-shifted by z, and
                // float 56 units above the ground.
                float spin = (float) Math.sin(now / 500.0 + obstacle.z) * 4;
                drawProp(canvas, RunnerState.STAR, ox, oy - 56 * scale + spin * scale, 92 * scale);
            } else drawProp(canvas, obstacle.type, ox, oy, (obstacle.type == RunnerState.LOG ? 112 : 225) * scale);
        }
        // Small roadside flowers every 7 units alternate side and colour, with i % 3 stepping them
        // 0, 15 or 30 units outward.
        for (int i = 0; i < 14; i++) {
            float z = i * 7 + 6 - game.distance % 7; if (z < 0) continue;
            float scale = projection(z); p.setColor(i % 2 == 0 ? 0xFFF7E4B7 : 0xFFEEE4EC);
            canvas.drawCircle(x((i % 2 == 0 ? -1 : 1) * (365 + (i % 3) * 15), z), y(z) - scale * 5, 7 * scale, p);
        }
    }

    private void drawProp(Canvas canvas, int id, float centerX, float baseY, float height) {
        Rect source = props.frames[id];
        // Keeps the frame's aspect ratio at the given height, so a 100x200 frame drawn 225 tall is
        // 112.5 wide, centred on centerX with its bottom on baseY.
        float width = height / source.height() * source.width();
        p.setColor(Color.WHITE);
        p.setAlpha(255);
        canvas.drawBitmap(props.image, source,
                new RectF(centerX - width / 2, baseY - height, centerX + width / 2, baseY), p);
    }

    private void drawHero(Canvas canvas) {
        if (hero == null) return;
        // Hero x comes from lanePosition; a lanePosition of 2 places the hero at 360 + 235 = 595.
        float cx = 360f + (game.lanePosition - 1) * LANE_WIDTH;
        float baseY = feet();
        float jumpLift = game.jumpHeight * 85;
        p.setColor(0x36645B43);
        // The shadow narrows as the hero rises, by at most 40%: jumpHeight 1 gives 82 × 0.8 =
        // 65.6, and from 2 upward it stays at 49.2.
        float shadow = 82 * (1 - Math.min(.4f, game.jumpHeight * .2f));
        canvas.drawOval(new RectF(cx - shadow, baseY - 10, cx + shadow, baseY + 14), p);
        if (game.invincible > 0) { p.setColor(0x43E7F7FF); canvas.drawOval(new RectF(cx - 115, baseY - 25, cx + 115, baseY + 25), p); }
        // Frame 1 is held while jumpHeight exceeds 0.1; on the ground elapsed × 10 cycles frames
        // 0..3 at ten per second.
        int frame = game.jumpHeight > .1f ? 1 : ((int) (game.elapsed * 10) % 4);
        Bitmap sprite = hero.cell(frame);
        // Hero 2 is drawn 330 units tall and the others 294, with width from the cropped cell's
        // aspect ratio.
        float heroHeight = selected == 2 ? 330 : 294;
        float heroWidth = heroHeight / sprite.getHeight() * sprite.getWidth();
        // A bounce of up to 5 units that repeats every 0.2 seconds of elapsed time.
        float step = (float) Math.abs(Math.sin(game.elapsed * Math.PI * 5)) * 5;
        canvas.save();
        canvas.translate(cx, baseY - jumpLift - step);
        // Tilts 5 degrees per lane of difference between the target lane and the current position.
        canvas.rotate((game.lane - game.lanePosition) * -5f);
        p.setColor(Color.WHITE);
        motion.draw(canvas, sprite, heroWidth, heroHeight, now, selected, false, false, p);
        canvas.restore();
        // A burst lasts 950 ms after each reaction; reaction > 0 skips it before any event has
        // occurred.
        if (now - reaction < 950 && reaction > 0) {
            float age = (now - reaction) / 950f;
            int burstCount = 11;
            for (int i = 0; i < burstCount; i++) {
                // Eleven stars 0.57 radians apart spread along a widening arc, drift up 80 units
                // and fade alpha from 210 to 0 over the burst.
                double angle = i * .57f;
                float r = 35 + age * 90;
                float sx = cx + (float) Math.cos(angle) * r, sy = baseY - 140 + (float) Math.sin(angle) * 60 - age * 80;
                star(canvas, sx, sy, 5 + i % 3, Color.argb((int) ((1 - age) * 210), 255, 236, 168));
            }
        }
    }

    private void drawHud(Canvas canvas) {
        pill(canvas, 24, 24, 696, 132, UiTheme.SURFACE);
        UiTheme.iconButton(canvas, p, "back", 67, 78, 32, pressed(35, 46, 99, 110));
        label(canvas, "Лесная пробежка", 330, 75, 27, UiTheme.INK, true);
        label(canvas, "Уровень " + game.level, 330, 108, 19, UiTheme.MUTED, false);
        UiTheme.iconButton(canvas, p, "gear", 565, 78, 29, pressed(536, 49, 594, 107));
        UiTheme.iconButton(canvas, p, "pause", 650, 78, 32, pressed(618, 46, 682, 110));
        pill(canvas, 28, 150, 244, 210, UiTheme.SURFACE); star(canvas, 63, 179, 15, UiTheme.GOLD); label(canvas, game.stars + "", 139, 189, 26, UiTheme.INK, true);
        pill(canvas, 476, 150, 692, 210, UiTheme.SURFACE); label(canvas, (int) game.distance + " м  ∞", 584, 189, 24, UiTheme.INK, true);
        // Shows the larger of stored best and current distance, so the record rises live before it
        // is saved.
        label(canvas, "Лучшая прогулка: " + Math.max(prefs.getInt("runner_best", 0), (int) game.distance) + " м", 360, 242, 18, UiTheme.MUTED, false);
        // The hint pill stays until both tutorial bits are set, showing the lane swipe first and
        // then the jump.
        if (screen == 1 && (learned & 3) != 3) {
            pill(canvas, 70, 264, 650, 332, UiTheme.SURFACE);
            label(canvas, (learned & 1) == 0 ? "←  Свайп — сменить дорожку  →" : "↑  Свайп вверх — прыжок", 360, 307, 24, UiTheme.PRIMARY, true);
        }
        if (screen == 1 && game.invincible > 1.3f) { pill(canvas, 100, 351, 620, 418, UiTheme.SURFACE); label(canvas, "Ничего! Продолжаем вместе", 360, 395, 24, UiTheme.INK, true); }
        pill(canvas, 24, h - 157, 696, h - 24, UiTheme.SURFACE);
        // onTouchEvent splits the bottom 160 units into thirds at x 240 and 480 for these three
        // controls.
        control(canvas, 122, h - 92, "←"); control(canvas, 360, h - 92, "↑"); control(canvas, 598, h - 92, "→");
    }

    private void control(Canvas canvas, float cx, float cy, String symbol) {
        pill(canvas, cx - 54, cy - 44, cx + 54, cy + 44, UiTheme.SURFACE);
        UiTheme.icon(canvas, p, symbol.equals("←") ? "back" : symbol.equals("→") ? "next" : "up", cx, cy, 31, UiTheme.PRIMARY);
    }

    /**
     * Slots 0..2 form a top row at x 140, 360 and 580 with top 260, and slots 3 and 4 a second row
     * at x 250 and 470 with top 560.
     */
    private float[] cardPoint(int slot) { float[] point = new float[2]; if (slot < 3) { point[0] = 140 + slot * 220; point[1] = 260; } else { point[0] = 250 + (slot - 3) * 220; point[1] = 560; } return point; }

    private void drawSelection(Canvas canvas) {
        p.setShader(new LinearGradient(0, 0, 0, h, 0xF4F7F3FC, 0xE8EEE7FA, Shader.TileMode.CLAMP)); canvas.drawRect(-left, 0, 720 + left, h, p); p.setShader(null);
        pill(canvas, 24, 24, 696, 132, UiTheme.SURFACE);
        UiTheme.iconButton(canvas, p, "back", 67, 78, 32, pressed(35, 46, 99, 110));
        UiTheme.iconButton(canvas, p, "gear", 653, 78, 32, pressed(621, 46, 685, 110));
        label(canvas, "Лесная пробежка", 330, 75, 28, UiTheme.INK, true); label(canvas, "Маленькое большое приключение", 330, 108, 18, UiTheme.MUTED, false);
        label(canvas, "Выбери друга", 360, 205, 31, UiTheme.INK, true);
        // Slot-to-hero order puts hero 2 first; onTouchEvent uses the same array to map a tapped
        // slot back to an id.
        int[] order = {2, 0, 1, 3, 4};
        for (int slot = 0; slot < 5; slot++) {
            int id = order[slot]; float[] point = cardPoint(slot); float cx = point[0], top = point[1];
            pill(canvas, cx - 101, top, cx + 101, top + 267, id == selected ? UiTheme.SOFT : UiTheme.SURFACE);
            // The selected card gets a 3-unit outline, after which the paint returns to fill style
            // for later drawing.
            if (id == selected) { p.setStyle(Paint.Style.STROKE); p.setColor(UiTheme.PRIMARY); p.setStrokeWidth(3); canvas.drawRoundRect(new RectF(cx - 101, top, cx + 101, top + 267), 28, 28, p); p.setStyle(Paint.Style.FILL); }
            // Hero 2's face is 201 tall and the others 181, anchored 224 below the card top.
            Bitmap image = faces[id]; float size = id == 2 ? 201 : 181; float width = size / image.getHeight() * image.getWidth();
            p.setColor(Color.WHITE);
            canvas.save();
            canvas.translate(cx, top + 224);
            motion.draw(canvas, image, width, size, now, id, id == selected, false, p);
            canvas.restore();
            label(canvas, NAMES[id], cx, top + 249, 23, UiTheme.INK, true);
        }
        label(canvas, "←  →  Меняй дорожки    ↑  Перепрыгивай", 360, h - 312, 23, UiTheme.MUTED, false);
        button(canvas, 90, h - 230, 630, h - 125, "Побежали  ›", UiTheme.PRIMARY);
    }

    private void veil(Canvas canvas) { p.setColor(0x9A39344F); canvas.drawRect(-left, 0, 720 + left, h, p); }
    /**
     * The pause card is centred vertically and 536 tall, with four 82-unit buttons every 100 units
     * from top + 102; the pause branch of onTouchEvent repeats these bounds.
     */
    private void drawPause(Canvas canvas) { veil(canvas); float top = h / 2 - 268; pill(canvas, 75, top, 645, top + 536, UiTheme.SURFACE); label(canvas, "Немного отдохнём", 360, top + 65, 30, UiTheme.INK, true); button(canvas, 125, top + 102, 595, top + 184, "Продолжить", UiTheme.PRIMARY); button(canvas, 125, top + 202, 595, top + 284, "Выбрать друга", UiTheme.SOFT); button(canvas, 125, top + 302, 595, top + 384, "Настройки", UiTheme.SOFT); button(canvas, 125, top + 402, 595, top + 484, "В домик", UiTheme.SURFACE); }

    /**
     * Uses the touch-down point, so a button stays highlighted while the pointer that went down on
     * it is held.
     */
    private boolean pressed(float l, float t, float r, float b) { return pointerDown && downX >= l && downX <= r && downY >= t && downY <= b; }
    private void pill(Canvas canvas, float l, float t, float r, float b, int color) { UiTheme.surface(canvas, p, l, t, r, b, color, 28); }
    private void button(Canvas canvas, float l, float t, float r, float b, String caption, int color) { UiTheme.button(canvas, p, text, l, t, r, b, caption, color, pressed(l, t, r, b)); }
    /**
     * Shrinks text wider than 640 units proportionally: 800 wide at size 24 becomes 24 × 640 / 800
     * = 19.2.
     */
    private void label(Canvas canvas, String value, float cx, float cy, float size, int color, boolean bold) { text.setTextSize(size); text.setTypeface(Typeface.create(bold ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL)); float need = text.measureText(value); if (need > 640) size *= 640 / need; UiTheme.label(canvas, text, value, cx, cy, size, color, bold); }
    /**
     * Ten points alternate full radius and 0.46 of it, starting straight up and stepping 36
     * degrees, making a five-pointed star.
     */
    private void star(Canvas canvas, float cx, float cy, float radius, int color) { Path path = new Path(); for (int i = 0; i < 10; i++) { float r = i % 2 == 0 ? radius : radius * .46f; double a = -Math.PI/2 + i * Math.PI/5; float px = cx + (float) Math.cos(a) * r, py = cy + (float) Math.sin(a) * r; if (i == 0) path.moveTo(px, py); else path.lineTo(px, py); } path.close(); p.setColor(color); canvas.drawPath(path, p); }

    /**
     * Tutorial bit 1 is set and saved on every call, whatever game.move does with the direction.
     */
    private void move(int direction) { game.move(direction); learned |= 1; learn(); audio.click(); describe(); }
    /**
     * Feedback and tutorial bit 2 follow only when game.jump returns true.
     */
    private void jump() { if (game.jump()) { learned |= 2; learn(); audio.click(); describe(); } }
    private void learn() { prefs.edit().putInt("runner_learned", learned).apply(); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts to virtual units with the scale and left computed by the last onDraw.
        float x = event.getX() / scale - left, y = event.getY() / scale;
        // Only ACTION_UP acts; down records the start, cancel clears the highlight, and returning
        // true keeps the gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) { pointerDown = true; downX = x; downY = y; return true; }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) { pointerDown = false; return true; }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        pointerDown = false; float vx = x - downX, vy = y - downY;
        // While running, a move over 35 units that starts between HUD and bottom controls is a
        // swipe: the larger axis wins, so vx = 80, vy = -50 changes lane right, and a downward
        // swipe does nothing.
        if (screen == 1 && downY > 240 && downY < h - 175 && (Math.abs(vx) > 35 || Math.abs(vy) > 35)) {
            if (Math.abs(vx) > Math.abs(vy)) move(vx > 0 ? 1 : -1); else if (vy < 0) jump(); return true;
        }
        // Any other move over 55 units is treated as a drag and dropped; taps are tested at the up
        // position.
        if (Math.abs(vx) > 55 || Math.abs(vy) > 55) return true;
        // The top-left back zone works on every screen.
        if (y < 130 && x < 110) { back(); return true; }
        if (screen == 0) {
            if (y < 140 && x > 605) { activity.settings(); return true; }
            // A card tap must fall within 102 units of the card centre and inside its 267-unit
            // height.
            int[] order = {2, 0, 1, 3, 4}; for (int slot = 0; slot < 5; slot++) { float[] point = cardPoint(slot); if (Math.abs(x - point[0]) < 102 && y > point[1] && y < point[1] + 267) { selected = order[slot]; audio.click(); audio.prompt("hello_" + selected); describe(); return true; } }
            if (y > h - 230 && y < h - 125) start();
        } else if (screen == 1) {
            if (y < 140 && x > 525 && x < 605) { activity.settings(); return true; }
            if (y < 140 && x > 605) { pause(); audio.click(); }
            else if (y > h - 160) { if (x < 240) move(-1); else if (x > 480) move(1); else jump(); }
            else if (y > 250 && y < 330) audio.prompt((learned & 1) == 0 ? "runner_move" : "runner_jump");
        } else if (screen == 2) {
            float top = h / 2 - 268;
            // Resume sets last = 0 so the first stepped frame gets zero delta rather than the
            // paused time.
            if (y > top + 102 && y < top + 184) { screen = 1; game.running = true; last = 0; }
            else if (y > top + 202 && y < top + 284) openSelection();
            else if (y > top + 302 && y < top + 384) activity.settings();
            else if (y > top + 402 && y < top + 484) activity.closeRunner();
            describe();
        }
        // Every handled up event redraws, including taps that hit nothing.
        invalidate(); return true;
    }

    /**
     * Saves the best distance, stops the frame loop through active and recycles the hero, props
     * and sky bitmaps.
     */
    void destroy() { saveBest(); active = false; if (hero != null) hero.recycle(); props.recycle(); sky.recycle(); }
}
