/*
 * Gives Robolectric tests a shared harness around MainActivity. A media-info provider records
 * every clip a shadow player is handed. launch() builds the activity and sets it up, and frames()
 * advances the main looper in 50 ms steps, drawing the content view into one off-screen bitmap
 * whose drawText calls are captured. Touch helpers dispatch MotionEvents in screen pixels to the
 * current content view, then let frames pass so the game can react. Dialog helpers search shown
 * dialogs, newest first. launch() must run before screen(), draw(), the touch helpers or game(),
 * since they all read activity.
 */
package com.jalsaria.capybaras;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity on a 720×1280 px screen and acts on it as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Screen height in pixels; positions near the bottom edge are written as offsets from it, so H
     * - 117 is 1163.
     */
    static final float H = 1280;
    MainActivity activity;
    /**
     * Every data source the shadow players were given, in order; heard() searches it, and tests
     * clear it to check only sounds that come later.
     */
    final List<DataSource> clips = new ArrayList<>();
    /**
     * Strings drawn by the latest draw(); cleared at its start, so shows() only sees the last
     * frame.
     */
    final List<String> texts = new ArrayList<>();
    /**
     * One reused render target matching the configured 360×640 dp screen at xhdpi (2 px per dp);
     * each draw overwrites it, so a caller comparing frames must copy it first.
     */
    private final Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    /** Prompts and pages last a second; the looping themes ten minutes, as the shadow player stalls on many short loops. */
    @Before public void clipsHaveALength() {
        List<DataSource> themes = new ArrayList<>();
        for (int id : new int[]{R.raw.music_menu, R.raw.music_feed, R.raw.music_dress, R.raw.music_tidy, R.raw.music_bath, R.raw.music_sleep, R.raw.music_runner})
            themes.add(clip(id));
        // The provider is asked for the length of each data source a shadow player gets, so
        // recording here catches themes and prompts alike; lengths are in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(themes.contains(source) ? 600_000 : 1000, 0);
        });
    }

    /**
     * Builds a resource URI from the package and id; contains() against recorded sources matches
     * only when playback used this exact URI form.
     */
    static DataSource clip(int id) { return DataSource.toDataSource("android.resource://com.jalsaria.capybaras/" + id); }

    /**
     * The preference file tests seed before launch() and read back afterwards; mode 0 is
     * MODE_PRIVATE.
     */
    static SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("game", 0); }

    ActivityController<MainActivity> host;

    /**
     * setup() runs create, start, resume and makes the activity visible; the extra 100 ms of
     * frames lets the first drawing and any posted work run before assertions.
     */
    MainActivity launch() { host = Robolectric.buildActivity(MainActivity.class).setup(); activity = host.get(); frames(100); return activity; }

    /**
     * The first child of the content frame is whichever view the activity set last, so this
     * changes when the runner view replaces the game view.
     */
    View screen() { return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0); }
    LiveGameView game() { return (LiveGameView) screen(); }

    /** Lets time pass, drawing the screen every 50 ms as the host would; keeps the texts of the last frame. */
    void frames(long ms) {
        // Time is rounded up to whole 50 ms steps: frames(120) runs t = 0, 50, 100, three steps,
        // 150 ms in all.
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            draw();
        }
    }

    Bitmap draw() {
        texts.clear();
        screen().draw(new Canvas(picture) {
            // Each string is recorded and still rendered, so text checks and pixel checks see the
            // same frame.
            @Override public void drawText(String text, float x, float y, Paint paint) { texts.add(text); super.drawText(text, x, y, paint); }
        });
        return picture;
    }

    /**
     * Substring match, so a caption that embeds a value can be checked by its fixed part.
     */
    boolean shows(String text) { for (String shown : texts) if (shown.contains(text)) return true; return false; }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the event is recycled after
        // dispatch, so views must not keep the object.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        screen().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The 100 ms of frames after the release let the view react and redraw, so texts reflect the
     * tap.
     */
    void tap(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y); frames(100); }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Four evenly spaced moves: a drag from x 100 to 300 moves through 150, 200, 250 and 300
        // before the UP at the target.
        for (int step = 1; step <= 4; step++) touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        touch(MotionEvent.ACTION_UP, toX, toY);
        frames(100);
    }

    /** Leaves the intro for home and waits out the transition. */
    void home() { tap(360, H - 117); frames(1200); }

    /** Opens a game from home by its card (0 feed … 4 stories) and waits out the transition. */
    void card(int index) { tap(134 + index % 3 * 226, H - 260 + index / 3 * 158); frames(1200); }

    boolean heard(String rawName) {
        // The raw id is looked up by name at run time; an unknown name gives id 0, whose URI was
        // never played, so the result is false.
        return clips.contains(clip(RuntimeEnvironment.getApplication().getResources().getIdentifier(rawName, "raw", "com.jalsaria.capybaras")));
    }

    /** A view of a shown dialog, the latest first. */
    static View dialogView(String textOrDescription) {
        // Newest dialogs are searched first and dismissed ones are skipped, so a reopened dialog
        // is found before a stale one.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), textOrDescription) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A shown view by its description, else by its text. */
    static View find(View root, String wanted) {
        // Content description takes priority over the whole tree: a full search by description
        // runs before any search by text.
        View described = find(root, wanted, true);
        return described != null ? described : find(root, wanted, false);
    }

    private static View find(View view, String wanted, boolean byDescription) {
        // A view that is not VISIBLE hides its whole subtree, so views inside hidden rows are
        // never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Both checks are exact matches, unlike shows(); String.valueOf turns a missing
        // description into the text "null".
        if (byDescription ? wanted.equals(String.valueOf(view.getContentDescription()))
                : view instanceof TextView && ((TextView) view).getText().toString().equals(wanted)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted, byDescription);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Runs the main-looper tasks that fall due within the span and advances the shadow clock,
     * without drawing.
     */
    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS); }

    boolean waitFor(String dialogText, long ms) {
        // Polls in 100 ms steps until the dialog view appears or ms has passed; the last check
        // reports whether it appeared.
        for (long t = 0; t < ms && dialogView(dialogText) == null; t += 100) idle(100);
        return dialogView(dialogText) != null;
    }

    /**
     * Throws NullPointerException when no shown dialog has such a view; idle() then runs whatever
     * the click posted.
     */
    void click(String textOrDescription) { dialogView(textOrDescription).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
}
