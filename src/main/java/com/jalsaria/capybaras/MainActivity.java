/*
 * Hosts the game as a full-screen activity and swaps its content between the main game view and a
 * runner view, while a story book and a settings dialog can sit on top. Four flags (runnerVisible,
 * bookVisible, settingsVisible, closing) plus resumed decide which view gets its active flag. Each
 * lifecycle hook and each open or close method recomputes those flags from the same rule: a view
 * runs only while the activity is resumed and nothing covers it. The game view's audio engine is
 * shared with the book and the runner, and onDestroy releases it.
 */
package com.jalsaria.capybaras;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public class MainActivity extends Activity {
    private LiveGameView game;
    private RunnerView runner;
    private StoryBook book;
    private Dialog settingsDialog;
    /**
     * Overlay flags, each cleared by its own close path; all of them feed the active-flag rule
     * used in onResume, bookVisibility, closeRunner and the settings dismiss listener.
     */
    private boolean runnerVisible;
    private boolean settingsVisible;
    private boolean bookVisible;
    /**
     * True between onResume and onPause; views opened while paused start inactive because their
     * active flag copies this value.
     */
    private boolean resumed;
    /**
     * Set only by exitGame or onDestroy and never cleared, so later dismiss or resume calls leave
     * every view inactive.
     */
    private boolean closing;

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        // The no-title request has to come before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        UiTheme.init(this);
        game = new LiveGameView(this);
        book = new StoryBook(this, game.audio);
        setContentView(game);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Reapplies the immersive flags each time the window regains focus.
     */
    @Override public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus) hideSystemUi();
    }

    /**
     * Stops every view and all sound but leaves the overlay flags alone, so onResume can restore
     * the same screen.
     */
    @Override protected void onPause() {
        resumed = false;
        if (runner != null) { runner.pause(); runner.active = false; }
        if (game != null) { game.active = false; game.audio.pause(); }
        if (book != null) book.pause();
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        resumed = true;
        // The game runs only when no runner, book or settings dialog covers it; audio resumes
        // either way, so music continues under an overlay.
        if (game != null) { game.active = !runnerVisible && !bookVisible && !settingsVisible && !closing; game.audio.resume(); game.invalidate(); }
        if (runner != null) { runner.active = runnerVisible && !settingsVisible && !closing; runner.resumed(); }
    }

    @Override protected void onDestroy() {
        resumed = false;
        // closing is set before the dialog is dismissed, so its dismiss listener only unducks and
        // does not reactivate any view.
        closing = true;
        if (settingsDialog != null) settingsDialog.dismiss();
        if (runner != null) runner.destroy();
        if (book != null) book.destroy();
        if (game != null) game.audio.release();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // While the runner is shown, Back goes to it first. Otherwise goHome returning true
        // consumes the press, and only after that does the default action run.
        if (runnerVisible && runner != null) { runner.back(); return; }
        if (game != null && game.goHome()) return;
        super.onBackPressed();
    }

    void stories(boolean listening) { book.choose(listening); }
    /**
     * Called when the book shows or hides; recomputes the game's active flag and redraws only if
     * the game became active.
     */
    void bookVisibility(boolean visible) { bookVisible = visible; if (game != null) { game.active = resumed && !visible && !runnerVisible && !settingsVisible && !closing; if (game.active) game.invalidate(); } }

    /**
     * Builds the runner on first use with five portraits taken from the game (indices 0 to 4); a
     * runner that still exists is reused through openSelection. closeRunner destroys the runner,
     * so each open after a close builds a new one.
     */
    void openRunner() {
        game.active = false; runnerVisible = true;
        if (runner == null) {
            Bitmap[] pictures = new Bitmap[5];
            for (int i = 0; i < 5; i++) pictures[i] = game.portraitSource(i);
            runner = new RunnerView(this, game.audio, pictures);
        } else runner.openSelection();
        // Mirrors resumed, so a runner opened while paused waits for onResume before running.
        runner.active = resumed;
        setContentView(runner);
    }

    /**
     * Destroys the runner instead of keeping it, stops any voice prompt and restores the music
     * theme for the game's current mode before the game view returns.
     */
    void closeRunner() {
        runnerVisible = false;
        if (runner != null) { runner.destroy(); runner = null; }
        game.audio.stopPrompt();
        game.audio.setTheme(game.state.mode);
        setContentView(game);
        game.active = resumed && !bookVisible && !settingsVisible && !closing;
        game.invalidate();
    }

    void settings() {
        // Prevents a second dialog while one is shown or while the activity is closing.
        if (settingsVisible || closing) return;
        final SharedPreferences prefs = getSharedPreferences("game", MODE_PRIVATE);
        settingsVisible = true;
        game.active = false;
        if (runner != null) { runner.pause(); runner.active = false; }
        book.pause();
        // stopPrompt also clears ducking, so duck(true) has to follow it to keep the music quiet
        // under the dialog.
        game.audio.stopPrompt();
        game.audio.duck(true);

        final Dialog dialog = new Dialog(this);
        settingsDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(0xa039344f);
        final LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(18), dp(20), dp(18));
        card.setBackground(UiTheme.shape(this, UiTheme.SURFACE, 30));
        // The card keeps a 14 dp margin on each side but never exceeds 520 by 610 dp. For example,
        // if dp(28) is 84 px and dp(520) is 1560 px on a 1080 px wide screen, the width is
        // min(996, 1560) = 996 px.
        int cardWidth = Math.min(getResources().getDisplayMetrics().widthPixels - dp(28), dp(520));
        int cardHeight = Math.min(getResources().getDisplayMetrics().heightPixels - dp(28), dp(610));
        screen.addView(card, new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER));
        dialog.setContentView(screen);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(words("Настройки", 27, UiTheme.INK, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button close = UiTheme.button(this, "✕", UiTheme.SOFT, UiTheme.INK, new Runnable() { public void run() { game.audio.click(); dialog.dismiss(); } });
        close.setContentDescription("Закрыть настройки");
        header.addView(close, new LinearLayout.LayoutParams(dp(48), dp(48)));
        card.addView(header);

        ScrollView scroll = new ScrollView(this);
        scroll.setClipToPadding(false);
        scroll.setPadding(0, dp(16), 0, dp(8));
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        TextView subtitle = words("Пусть играть будет уютно", 16, UiTheme.MUTED, false);
        subtitle.setPadding(0, 0, 0, dp(16));
        rows.addView(subtitle);
        addSetting(rows, "Звук", "Музыка, голоса и волшебные эффекты", game.audio.isEnabled(), new Toggle() {
            public void set(boolean on) { setSoundEnabled(on); }
        });
        // Stores the hint choice under "hints" and applies it to the game at once; the sound
        // switch goes through setSoundEnabled instead.
        addSetting(rows, "Подсказки", "Мягкая помощь в новых играх", game.hints, new Toggle() {
            public void set(boolean on) { prefs.edit().putBoolean("hints", on).apply(); game.hints = on; }
        });
        Button intro = UiTheme.button(this, "Познакомиться с друзьями", UiTheme.SOFT, UiTheme.INK, new Runnable() {
            public void run() {
                // The book is destroyed and any runner closed, so the intro starts from the game
                // view.
                game.audio.click(); dialog.dismiss(); book.destroy();
                if (runnerVisible) closeRunner(); game.startIntro();
            }
        });
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(54));
        introParams.topMargin = dp(4); introParams.bottomMargin = dp(14); rows.addView(intro, introParams);
        TextView promise = words("Добрые истории и игры без рекламы и покупок", 14, UiTheme.MUTED, false);
        promise.setGravity(Gravity.CENTER); rows.addView(promise);
        card.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = UiTheme.button(this, "Готово", UiTheme.PRIMARY, 0xffffffff, new Runnable() { public void run() { game.audio.click(); dialog.dismiss(); } });
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)); doneParams.topMargin = dp(12); card.addView(done, doneParams);
        Button exit = UiTheme.button(this, "Выйти из игры", UiTheme.SOFT, UiTheme.DANGER, new Runnable() { public void run() { exitGame(); } });
        exit.setContentDescription("Выйти из игры");
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)); exitParams.topMargin = dp(10); card.addView(exit, exitParams);

        // Runs for every dismissal (close, done, intro, exit, onDestroy). It always unducks, but
        // skips reactivating views once closing is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                settingsVisible = false; settingsDialog = null; game.audio.duck(false);
                if (closing) return;
                game.active = resumed && !bookVisible && !runnerVisible;
                if (runner != null) { runner.active = resumed && runnerVisible; runner.resumed(); }
                game.invalidate();
            }
        });
        dialog.show();
        // Sized after show() so the dimmed frame fills the whole screen and the card centres
        // within it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private interface Toggle { void set(boolean on); }
    private int dp(float value) { return UiTheme.dp(this, value); }
    private TextView words(String value, int sp, int color, boolean bold) {
        TextView text = new TextView(this); text.setText(value); UiTheme.type(text, sp, color, bold); return text;
    }
    /**
     * Builds one labelled switch row. Tapping anywhere on the row flips the switch, and the
     * switch's change listener is the only caller of the toggle, so both paths apply the value
     * exactly once.
     */
    private void addSetting(LinearLayout parent, String title, String detail, boolean value, final Toggle toggle) {
        final LinearLayout row = new LinearLayout(this); row.setSoundEffectsEnabled(false); row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(14), dp(14), dp(10), dp(14)); row.setBackground(UiTheme.shape(this, UiTheme.BACKGROUND, 22));
        LinearLayout labels = new LinearLayout(this); labels.setOrientation(LinearLayout.VERTICAL);
        labels.addView(words(title, 19, UiTheme.INK, true));
        TextView description = words(detail, 14, UiTheme.MUTED, false); description.setPadding(0, dp(5), dp(5), 0); labels.addView(description);
        row.addView(labels, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final Switch control = new Switch(this); control.setSoundEffectsEnabled(false); control.setShowText(false);
        control.setContentDescription(title); control.setChecked(value);
        // The checked state is listed first because a ColorStateList takes the first matching
        // entry, and the empty state set matches everything.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
        control.setThumbTintList(new ColorStateList(states, new int[]{UiTheme.PRIMARY, 0xffffffff}));
        control.setTrackTintList(new ColorStateList(states, new int[]{0xffcbc0ed, 0xffdcd6e7}));
        row.addView(control, new LinearLayout.LayoutParams(dp(58), dp(48)));
        // The listener is attached after setChecked(value), so loading the stored value does not
        // call the toggle.
        control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) { toggle.set(checked); }
        });
        row.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { control.setChecked(!control.isChecked()); } });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); params.bottomMargin = dp(12); parent.addView(row, params);
    }

    private void setSoundEnabled(boolean on) {
        // One switch drives both the "sound" and "music" keys, always to the same value.
        getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("sound", on).putBoolean("music", on).apply();
        game.audio.setEnabled(on);
        book.soundChanged();
    }

    private void exitGame() {
        // closing is set before settings is dismissed so the dismiss listener does not restart any
        // view; finishAndRemoveTask then ends the activity and removes its task from the recent
        // list.
        closing = true; resumed = false; game.active = false;
        if (runner != null) { runner.pause(); runner.active = false; }
        book.pause();
        game.audio.pause();
        if (settingsDialog != null) settingsDialog.dismiss();
        finishAndRemoveTask();
    }
}
