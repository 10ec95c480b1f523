/*
 * Loads a JSON story library from assets and shows it in two full-screen dialogs: a shelf of story
 * cards and a reader with one paragraph and picture per page. Each story's page is saved in the
 * "game" preferences whenever a page is shown. With voice on, the reader plays a title clip, then
 * page clips, chaining pages and voiced stories through delayed continuations on one Handler that
 * a serial counter can invalidate. The narrator player and the current dialog are single shared
 * fields, so each open or page change first stops the previous playback.
 */
package com.jalsaria.capybaras;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoryBook {
  private static final int INK = UiTheme.INK, MUTED = UiTheme.MUTED;
  private static final int LIGHT = UiTheme.BACKGROUND, PURPLE = UiTheme.PRIMARY;

  private final MainActivity activity;
  private final MusicEngine music;
  private final SharedPreferences prefs;
  /**
   * One Handler carries both the progress ticks and the pending continuation, so removing all its
   * callbacks in stopVoice, pause and schedule cancels both kinds together.
   */
  private final Handler handler = new Handler();
  /**
   * Loaded once in the constructor; entries are read for title, paragraphs and art, and optionally
   * audio, titleAudio, readingOnly and artResources.
   */
  private JSONArray stories;
  /**
   * The dialog currently counted as shown; dismiss listeners clear it only if it is still theirs.
   */
  private Dialog dialog;
  /**
   * Player for the current clip, or null when none is loaded; stopVoice releases it.
   */
  private MediaPlayer narrator;
  /**
   * page is zero-based within story index; serial is bumped to invalidate delayed continuations,
   * since each armed one captures the value and runs only if it still matches.
   */
  private int index, page, serial;
  /**
   * dismissed stops completion callbacks and progress ticks once the reader has closed;
   * titleAnnounced makes the title clip play once per story.
   */
  private boolean voice, dismissed, titleAnnounced;
  private ScrollView scroll;
  private ImageView illustration;
  private TextView titleLabel, body, pageLabel, readingHint;
  private ProgressBar progress;
  private Button previous, next, play;
  /**
   * continuation is the step pending after a clip; due is its uptime deadline and remaining the
   * delay still owed, which pause saves so that resuming re-arms with only the rest of the wait.
   */
  private Runnable continuation;
  private long due, remaining;

  /**
   * A failure to read or parse stories.json becomes an IllegalStateException, so no instance
   * exists without a library.
   */
  StoryBook(MainActivity activity, MusicEngine music) {
    this.activity = activity;
    this.music = music;
    prefs = activity.getSharedPreferences("game", Context.MODE_PRIVATE);
    try {
      InputStream input = activity.getAssets().open("stories.json");
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Reads the asset in 4 KB chunks until read returns -1, then decodes all bytes as UTF-8 at
      // once, so multi-byte characters split across chunk borders stay intact.
      for (int read; (read = input.read(buffer)) != -1; ) output.write(buffer, 0, read);
      input.close();
      stories = new JSONArray(new String(output.toByteArray(), "UTF-8"));
    } catch (Exception ex) {
      throw new IllegalStateException("Story library unavailable", ex);
    }
    // Map bookmarks saved under the old keys to v7 page positions.
    int[] legacyStarts = {0, 2, 5, 8};
    SharedPreferences.Editor migration = prefs.edit();
    // Only stories without a v7 key get one, so the migration never overwrites a newer position
    // and has nothing left to do on later launches.
    for (int i = 0; i < stories.length(); i++) {
      String key = "book_v7_page_" + i;
      if (!prefs.contains(key)) {
        // The old value is clamped to 0..3 before indexing legacyStarts; e.g. an old 2 becomes
        // page 5, an out-of-range 9 clamps to 3 and becomes page 8, and a missing old key gives
        // page 0.
        int old = Math.max(0, Math.min(3, prefs.getInt("book_page_" + i, 0)));
        migration.putInt(key, legacyStarts[old]);
      }
    }
    // All migrated keys are written in a single batch after the loop.
    migration.apply();
  }

  private int dp(float value) {
    return UiTheme.dp(activity, value);
  }

  /**
   * Adds a 1 dp outline in UiTheme.LINE on top of UiTheme's filled shape.
   */
  private GradientDrawable shape(int color, int radius) {
    GradientDrawable result = UiTheme.shape(activity, color, radius);
    result.setStroke(dp(1), UiTheme.LINE);
    return result;
  }

  private TextView text(String value, int size, int color, boolean bold) {
    TextView result = new TextView(activity);
    result.setText(value);
    UiTheme.type(result, size, color, bold);
    return result;
  }

  // A story is voiced unless it is reading-only, and only when it has an audio
  // clip for every paragraph plus a title clip.
  private boolean hasVoice(int storyIndex) {
    // optJSONObject returns null for an index out of range, so such an index reports no voice
    // instead of throwing.
    JSONObject item = stories.optJSONObject(storyIndex);
    if (item == null || item.optBoolean("readingOnly")) return false;
    JSONArray audio = item.optJSONArray("audio");
    JSONArray paragraphs = item.optJSONArray("paragraphs");
    // Equal lengths are needed because playPage looks up a clip by page index; an empty titleAudio
    // disqualifies the story.
    return audio != null && paragraphs != null && audio.length() == paragraphs.length()
        && item.optString("titleAudio").length() > 0;
  }

  private int nextVoiced() {
    // Scans forward from the current story only, returning the next voiced story after index or
    // -1; it never wraps to the start.
    for (int next = index + 1; next < stories.length(); next++) if (hasVoice(next)) return next;
    return -1;
  }

  private Button button(String label, int fill, int textColor, final Runnable action) {
    // Every button built here plays the click sound before its action.
    return UiTheme.button(activity, label, fill, textColor, new Runnable() { public void run() {
      music.click();
      action.run();
    } });
  }

  private Button icon(String iconName, String label, final Runnable action) {
    Button result = UiTheme.iconButton(activity, iconName, new Runnable() { public void run() {
      music.click();
      action.run();
    } });
    result.setContentDescription(label);
    return result;
  }

  private Button settingsButton() {
    return icon("gear", "Открыть настройки", new Runnable() {
      public void run() { activity.settings(); }
    });
  }

  // Title-less, transparent, full-screen dialog with immersive system bars.
  private Dialog newDialog() {
    Dialog result = new Dialog(activity);
    result.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = result.getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Immersive sticky flags hide the status and navigation bars; they are set on the decor view
    // before the dialog is shown.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    return result;
  }

  private LinearLayout shell(Dialog modal) {
    // Builds the shared frame: a background filling the dialog and a vertical column whose width
    // is the smaller of the screen width and dp(640), centred horizontally.
    final FrameLayout backdrop = new FrameLayout(activity);
    backdrop.setBackgroundColor(LIGHT);

    final LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dp(18), dp(14), dp(18), dp(16));
    int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    backdrop.addView(root, new FrameLayout.LayoutParams(Math.min(screenWidth, dp(640)),
        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    modal.setContentView(backdrop);
    return root;
  }

  private void show(Dialog modal) {
    // The dialog is recorded as current before it is shown, and the activity is told a book is
    // visible; the window is sized to match the parent once shown so it fills the screen.
    dialog = modal;
    activity.bookVisibility(true);
    modal.show();
    Window window = modal.getWindow();
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  }

  private void closeCurrent() {
    // The current dialog's own dismiss listener runs its cleanup; release then stops any narration
    // regardless.
    if (dialog != null && dialog.isShowing()) dialog.dismiss();
    release();
  }

  void choose(boolean listeningMode) {
    // Any open reader or shelf is closed first, so only one book dialog exists at a time.
    closeCurrent();
    music.stopPrompt();
    final Dialog modal = newDialog();
    final LinearLayout root = shell(modal);

    LinearLayout header = new LinearLayout(activity);
    header.setGravity(Gravity.CENTER_VERTICAL);
    header.addView(text("Время сказок", 24, INK, true), new LinearLayout.LayoutParams(0,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    LinearLayout.LayoutParams gear = new LinearLayout.LayoutParams(dp(48), dp(48));
    gear.rightMargin = dp(8);
    header.addView(settingsButton(), gear);
    header.addView(icon("close", "Закрыть библиотеку", new Runnable() {
      public void run() { modal.dismiss(); }
    }), new LinearLayout.LayoutParams(dp(48), dp(48)));
    root.addView(header);

    final TextView sub = text("", 14, MUTED, false);
    sub.setPadding(0, dp(10), 0, dp(13));
    root.addView(sub);
    // One-element arrays let the anonymous handlers change the filter and reach the render
    // Runnable, which is assigned only after the buttons that call it are built.
    final boolean[] voiceFilter = {listeningMode};
    LinearLayout filters = new LinearLayout(activity);
    final Button[] filterButtons = new Button[2];
    final Runnable[] renderRef = new Runnable[1];
    // Initial colours mirror the starting filter; render restyles both buttons again on every
    // filter change.
    filterButtons[0] = button("Слушать", listeningMode ? PURPLE : UiTheme.SURFACE,
        listeningMode ? 0xFFFFFFFF : INK, new Runnable() {
      public void run() { voiceFilter[0] = true; renderRef[0].run(); }
    });
    filterButtons[1] = button("Читать", listeningMode ? UiTheme.SURFACE : PURPLE,
        listeningMode ? INK : 0xFFFFFFFF, new Runnable() {
      public void run() { voiceFilter[0] = false; renderRef[0].run(); }
    });
    UiTheme.buttonIcon(filterButtons[0], activity, "sound", "Слушать");
    UiTheme.buttonIcon(filterButtons[1], activity, "book", "Читать");
    LinearLayout.LayoutParams firstFilter = new LinearLayout.LayoutParams(0, dp(50), 1);
    firstFilter.rightMargin = dp(10);
    filters.addView(filterButtons[0], firstFilter);
    filters.addView(filterButtons[1], new LinearLayout.LayoutParams(0, dp(50), 1));
    root.addView(filters);

    ScrollView shelf = new ScrollView(activity);
    shelf.setClipToPadding(false);
    shelf.setPadding(0, dp(14), 0, 0);
    final LinearLayout cards = new LinearLayout(activity);
    cards.setOrientation(LinearLayout.VERTICAL);
    cards.setPadding(0, 0, 0, dp(12));
    shelf.addView(cards);

    // Rebuilds the whole card list on each filter change; the subtitle is recounted each time,
    // e.g. 12 stories with 8 voiced show 8 in listening mode and 12 with 4 reading-only otherwise.
    renderRef[0] = new Runnable() {
      public void run() {
        cards.removeAllViews();
        int withVoice = 0;
        for (int i = 0; i < stories.length(); i++) if (hasVoice(i)) withVoice++;
        sub.setText(voiceFilter[0] ? withVoice + " сказок с голосом рассказчицы"
            : stories.length() + " сказок · " + (stories.length() - withVoice)
                + " новых только для чтения");
        UiTheme.restyle(filterButtons[0], activity, voiceFilter[0] ? PURPLE : UiTheme.SURFACE,
            voiceFilter[0] ? 0xFFFFFFFF : INK);
        UiTheme.restyle(filterButtons[1], activity, voiceFilter[0] ? UiTheme.SURFACE : PURPLE,
            voiceFilter[0] ? INK : 0xFFFFFFFF);
        for (int i = 0; i < stories.length(); i++) {
          if (voiceFilter[0] && !hasVoice(i)) continue;
          final int story = i;
          final boolean readingOnly = !hasVoice(i);
          LinearLayout card = new LinearLayout(activity);
          card.setSoundEffectsEnabled(false);
          card.setGravity(Gravity.CENTER_VERTICAL);
          card.setPadding(dp(10), dp(11), dp(12), dp(11));
          card.setBackground(shape(UiTheme.SURFACE, 22));

          ImageView art = new ImageView(activity);
          // Thumbnails ask for sample size 4 to keep decoded memory small across the whole list.
          art.setImageBitmap(picture(i, 0, 4));
          art.setScaleType(ImageView.ScaleType.CENTER_CROP);
          art.setBackground(shape(UiTheme.SOFT, 15));
          art.setClipToOutline(true);
          card.addView(art, new LinearLayout.LayoutParams(dp(91), dp(80)));

          LinearLayout details = new LinearLayout(activity);
          details.setOrientation(LinearLayout.VERTICAL);
          details.setPadding(dp(13), 0, 0, 0);
          details.addView(text(stories.optJSONObject(i).optString("title"), 18, INK, true));
          // savedPage is zero-based, so a stored 4 shows as page 5; page 0 shows no resume line.
          int savedPage = prefs.getInt("book_v7_page_" + i, 0);
          TextView kind;
          // The page count in these labels is literal text, not derived from the story's
          // paragraphs.
          if (readingOnly) kind = text("Только чтение · 10 страниц", 12, 0xFF397F78, false);
          else kind = text("С голосом · 10 страниц", 12, MUTED, false);
          kind.setPadding(0, dp(7), 0, 0);
          details.addView(kind);
          if (savedPage > 0) {
            TextView progressText = text("Продолжить · страница " + (savedPage + 1), 12, MUTED, false);
            progressText.setPadding(0, dp(3), 0, 0);
            details.addView(progressText);
          }
          card.addView(details, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
          card.setContentDescription(stories.optJSONObject(i).optString("title"));

          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          params.bottomMargin = dp(12);
          cards.addView(card, params);
          card.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            music.click();
            modal.dismiss();
            // Narration starts only if the listening filter is on at click time and the story is
            // voiced; in reading mode even a voiced story opens silent.
            open(story, voiceFilter[0] && hasVoice(story));
          } });
        }
      }
    };
    // First render happens before the shelf is attached and the dialog shown.
    renderRef[0].run();
    root.addView(shelf, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface ignored) {
        // Another dialog may already be current when this runs, and it must not be cleared or
        // marked hidden.
        if (dialog == modal) { dialog = null; activity.bookVisibility(false); }
      }
    });
    show(modal);
  }

  // Reading-only stories have one drawable per page; other stories cut the
  // page picture out of a 2x2 sheet.
  private Bitmap picture(int storyIndex, int pageIndex, int minimumSample) {
    // For reading-only stories the page's own drawable is decoded with sample 2 when minimumSample
    // is 4 or more, otherwise with minimumSample itself; other stories decode a sheet and crop one
    // cell.
    JSONObject story = stories.optJSONObject(storyIndex);
    // Index into the story's art sheets; e.g. art 6 selects the story_art_v7_ sheet and, after the
    // modulo below, cell 2.
    int art = story.optJSONArray("art").optInt(pageIndex);
    boolean preciseArt = story.optBoolean("readingOnly");
    String resourceName;
    int columns, rows;
    if (preciseArt) {
      resourceName = story.optJSONArray("artResources").optString(pageIndex);
      int resourceId = activity.getResources().getIdentifier(resourceName, "drawable",
          activity.getPackageName());
      if (resourceId == 0) throw new IllegalStateException("Missing page art " + resourceName);
      BitmapFactory.Options single = new BitmapFactory.Options();
      // Thumbnails requesting 4 get 2 here, while the reader's request of 1 stays 1.
      single.inSampleSize = minimumSample >= 4 ? 2 : minimumSample;
      single.inPreferredConfig = Bitmap.Config.RGB_565;
      return BitmapFactory.decodeResource(activity.getResources(), resourceId, single);
    } else {
      // Sheet stories switch to the v7 sheet name when art is 4 or more, before art is reduced
      // below.
      resourceName = preciseArt ? story.optString("artResource")
          : ("story_art_" + (art < 4 ? "" : "v7_") + storyIndex);
      columns = preciseArt ? story.optInt("artColumns", 2) : 2;
      rows = preciseArt ? story.optInt("artRows", 5) : 2;
      // Modulo 4 maps the second sheet's indexes 4..7 onto cells 0..3 of a 2x2 grid.
      if (!preciseArt) art %= 4;
    }
    int resourceId = activity.getResources().getIdentifier(resourceName, "drawable",
        activity.getPackageName());
    if (resourceId == 0) throw new IllegalStateException("Missing illustration " + resourceName);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = minimumSample;
    // RGB_565 uses two bytes per pixel instead of four and keeps no alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap source = BitmapFactory.decodeResource(activity.getResources(), resourceId, options);
    // With 2 columns, art 3 gives column 1, row 1, the bottom-right quarter.
    int column = art % columns, row = art / columns;
    int inset = preciseArt ? Math.max(1, 3 / minimumSample) : 0;
    // Cell edges use integer division on the decoded size, e.g. a 1001 px sheet splits at 500,
    // giving widths 500 and 501 that together cover every pixel.
    int x0 = source.getWidth() * column / columns + inset;
    int y0 = source.getHeight() * row / rows + inset;
    int x1 = source.getWidth() * (column + 1) / columns - inset;
    int y1 = source.getHeight() * (row + 1) / rows - inset;
    Bitmap result = Bitmap.createBitmap(source, x0, y0, x1 - x0, y1 - y0);
    // createBitmap can return the source itself when the crop covers it whole, so the source is
    // recycled only when a separate bitmap came back.
    if (result != source) source.recycle();
    return result;
  }

  private int pages() {
    return stories.optJSONObject(index).optJSONArray("paragraphs").length();
  }

  /**
   * Saved page is clamped into 0..pages-1, so a bookmark past the end lands on the last page; e.g.
   * 12 saved with 10 paragraphs opens page 9.
   */
  private void open(int storyIndex, boolean speaking) {
    // Stops any narration before index and page are replaced.
    release();
    index = storyIndex;
    page = Math.max(0, Math.min(pages() - 1, prefs.getInt("book_v7_page_" + storyIndex, 0)));
    titleAnnounced = false;
    // A speaking request is honoured only for voiced stories.
    voice = speaking && hasVoice(storyIndex);
    dismissed = false;
    final Dialog modal = newDialog();
    LinearLayout root = shell(modal);

    LinearLayout header = new LinearLayout(activity);
    header.setGravity(Gravity.CENTER_VERTICAL);
    header.addView(text("Сказки", 19, MUTED, true), new LinearLayout.LayoutParams(0,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    LinearLayout.LayoutParams gear = new LinearLayout.LayoutParams(dp(48), dp(48));
    gear.rightMargin = dp(8);
    header.addView(settingsButton(), gear);
    header.addView(icon("close", "Закрыть книжку", new Runnable() {
      public void run() { modal.dismiss(); }
    }), new LinearLayout.LayoutParams(dp(48), dp(48)));
    root.addView(header);

    scroll = new ScrollView(activity);
    scroll.setFillViewport(false);
    scroll.setClipToPadding(false);
    LinearLayout paper = new LinearLayout(activity);
    paper.setOrientation(LinearLayout.VERTICAL);
    paper.setPadding(0, dp(16), 0, dp(18));
    scroll.addView(paper);

    titleLabel = text("", 23, INK, true);
    titleLabel.setPadding(dp(2), 0, dp(2), dp(14));
    paper.addView(titleLabel);

    illustration = new ImageView(activity);
    illustration.setScaleType(ImageView.ScaleType.FIT_CENTER);
    illustration.setBackground(shape(UiTheme.SOFT, 20));
    illustration.setClipToOutline(true);
    int height = activity.getResources().getDisplayMetrics().heightPixels;
    float available = height / activity.getResources().getDisplayMetrics().density;
    // Height in dp is 21% of the screen height in dp below 620 dp and 27% otherwise, clamped to
    // 100..245; e.g. 800 dp gives 216 dp.
    float artHeight = Math.max(100f, Math.min(245f, available * (available < 620f ? .21f : .27f)));
    // Width is that height times 1.5, capped at the screen width (itself at most 640 dp) minus 36
    // dp for the column's side padding; e.g. 216 dp high on a 360 dp screen gives 324 dp. showPage
    // later resets the height from the bitmap's ratio.
    float artWidth = Math.min(Math.min(640f, activity.getResources().getDisplayMetrics().widthPixels
        / activity.getResources().getDisplayMetrics().density) - 36f, artHeight * 1.5f);
    LinearLayout.LayoutParams artParams = new LinearLayout.LayoutParams(dp(artWidth), dp(artWidth / 1.5f));
    artParams.gravity = Gravity.CENTER_HORIZONTAL;
    paper.addView(illustration, artParams);

    body = text("", 20, INK, false);
    body.setLineSpacing(dp(5), 1.15f);
    body.setPadding(dp(3), dp(18), dp(3), dp(12));
    paper.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

    pageLabel = text("", 14, MUTED, false);
    pageLabel.setGravity(Gravity.CENTER);
    pageLabel.setPadding(0, dp(8), 0, dp(7));
    root.addView(pageLabel);
    progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    // Progress runs 0..1000 so clip position shows in tenths of a percent.
    progress.setMax(1000);
    progress.setProgressTintList(ColorStateList.valueOf(PURPLE));
    progress.setProgressBackgroundTintList(ColorStateList.valueOf(UiTheme.LINE));
    root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

    LinearLayout controls = new LinearLayout(activity);
    controls.setGravity(Gravity.CENTER_VERTICAL);
    previous = icon("back", "Предыдущая страница", new Runnable() { public void run() {
      // Ignored on the first page; showPage also disables the button there.
      if (page > 0) { page--; showPage(); }
    } });
    next = icon("next", "Следующая страница", new Runnable() { public void run() {
      // Advances a page, else moves to the next story at page 0 keeping voice only if it is
      // voiced, else on the last story's last page resets its bookmark and returns to the shelf in
      // reading mode.
      if (page < pages() - 1) page++;
      else if (index < stories.length() - 1) {
        index++;
        page = 0;
        titleAnnounced = false;
        voice = voice && hasVoice(index);
      } else {
        prefs.edit().putInt("book_v7_page_" + index, 0).apply();
        modal.dismiss();
        choose(false);
        // Returns without showPage because the reader dialog is gone.
        return;
      }
      showPage();
    } });
    play = button("Слушать", PURPLE, 0xFFFFFFFF, new Runnable() { public void run() { toggleVoice(); } });
    play.setContentDescription("Воспроизведение сказки");
    readingHint = text("Только чтение", 14, 0xFF397F78, true);
    readingHint.setGravity(Gravity.CENTER);
    readingHint.setContentDescription("Сказка без озвучки");
    controls.addView(previous, new LinearLayout.LayoutParams(dp(52), dp(52)));
    LinearLayout.LayoutParams centerButton = new LinearLayout.LayoutParams(0, dp(52), 1);
    centerButton.leftMargin = dp(10);
    centerButton.rightMargin = dp(10);
    controls.addView(play, centerButton);
    // The reading-only label shares the play button's slot; showPage makes exactly one of them
    // visible.
    controls.addView(readingHint, new LinearLayout.LayoutParams(centerButton));
    controls.addView(next, new LinearLayout.LayoutParams(dp(52), dp(52)));
    LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
    controlParams.topMargin = dp(12);
    root.addView(controls, controlParams);

    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface ignored) {
        // Marked before release so completion listeners and progress ticks stop; visibility is
        // cleared only if no newer dialog took over.
        dismissed = true;
        release();
        if (dialog == modal) { dialog = null; activity.bookVisibility(false); }
      }
    });
    show(modal);
    // The first page render also saves the bookmark and starts narration if voice is on.
    showPage();
  }

  private void setPlay(String label, String iconName) {
    UiTheme.buttonIcon(play, activity, iconName, label);
  }

  private void showPage() {
    // Any playing clip or pending continuation is dropped before the page changes.
    stopVoice();
    boolean storyHasVoice = hasVoice(index);
    if (!storyHasVoice) voice = false;
    // The page-turn sound plays only from the second page on.
    if (page > 0) music.page();
    titleLabel.setText(stories.optJSONObject(index).optString("title"));
    Bitmap art = picture(index, page, 1);
    illustration.setImageBitmap(art);
    ViewGroup.LayoutParams artParams = illustration.getLayoutParams();
    // Width stays fixed and height follows the bitmap's ratio; e.g. a width of 972 px and a
    // 600x400 picture give 648 px.
    artParams.height = Math.round(artParams.width * (float) art.getHeight() / art.getWidth());
    illustration.setLayoutParams(artParams);
    illustration.setContentDescription("Иллюстрация к странице " + (page + 1));
    // Cancelling the previous fade before resetting alpha stops an earlier animation from
    // finishing over a quick page turn.
    illustration.animate().cancel();
    illustration.setAlpha(.35f);
    illustration.animate().alpha(1f).setDuration(280).start();
    body.setText(stories.optJSONObject(index).optJSONArray("paragraphs").optString(page));
    // Posted rather than run now, so the reset applies after the new text change has been
    // processed.
    scroll.post(new Runnable() { public void run() { scroll.scrollTo(0, 0); } });
    pageLabel.setText("Страница " + (page + 1) + " из " + pages());
    previous.setEnabled(page > 0);
    previous.setAlpha(page > 0 ? 1 : .35f);
    // On the last page the description names what next does: open the next story, or go back to
    // the library after the final story.
    next.setContentDescription(page == pages() - 1
        ? (index < stories.length() - 1 ? "Следующая сказка" : "В библиотеку")
        : "Следующая страница");
    play.setVisibility(storyHasVoice ? View.VISIBLE : View.GONE);
    readingHint.setVisibility(storyHasVoice ? View.GONE : View.VISIBLE);
    progress.setVisibility(storyHasVoice ? View.VISIBLE : View.GONE);
    progress.setProgress(0);
    // The only place the bookmark and last story are saved, so reopening resumes at the last page
    // shown.
    prefs.edit().putInt("book_v7_page_" + index, page).putInt("book_last", index).apply();
    // With voice on the page is narrated straight away; otherwise the idle label depends on
    // whether sound is enabled.
    if (voice) playPage(); else setPlay(music.isEnabled() ? "Слушать" : "Листать", "play");
  }

  private void toggleVoice() {
    // Resuming prefers, in order: re-arming a paused continuation with its saved remaining time,
    // continuing the current clip if more than 100 ms are left, or playing the page clip from its
    // start.
    if (!hasVoice(index)) return;
    if (voice) pause();
    else {
      voice = true;
      music.duck(true);
      setPlay("Пауза", "pause");
      if (continuation != null) armContinuation();
      else if (narrator != null && narrator.getCurrentPosition() < narrator.getDuration() - 100) {
        narrator.start();
        tickProgress();
      } else playPage();
    }
  }

  private void tickProgress() {
    if (narrator == null || dismissed) return;
    // At least 1 avoids dividing by zero; e.g. 15 s into a 60 s clip shows 250 of 1000.
    int maximum = Math.max(1, narrator.getDuration());
    progress.setProgress((int) (1000L * narrator.getCurrentPosition() / maximum));
    handler.postDelayed(new Runnable() { public void run() {
      // The tick reschedules only while the clip plays, so pausing ends the loop and resuming
      // restarts it.
      if (narrator != null && narrator.isPlaying()) tickProgress();
    } }, 250L);
  }

  private void nextStory() {
    // Jumps to the next voiced story, skipping reading-only ones; with none left it stops voice,
    // offers a replay and restores music volume.
    int nextVoiced = nextVoiced();
    if (nextVoiced < 0) {
      voice = false;
      setPlay("Ещё раз", "play");
      music.duck(false);
      return;
    }
    index = nextVoiced;
    page = 0;
    titleAnnounced = false;
    showPage();
  }

  private void schedule(Runnable then, long delay) {
    // Only one continuation can wait at a time; clearing the handler drops the previous one and
    // any pending progress tick.
    handler.removeCallbacksAndMessages(null);
    continuation = then;
    remaining = delay;
    armContinuation();
  }

  private void armContinuation() {
    // Each arming takes a fresh ticket; pause and stopVoice bump serial, so an already queued
    // callback finds a mismatch and does nothing.
    final int ticket = ++serial;
    // due lets pause compute what is left; e.g. 1700 ms armed and paused after 500 ms leaves 1200.
    due = SystemClock.uptimeMillis() + remaining;
    handler.postDelayed(new Runnable() { public void run() {
      if (!dismissed && voice && serial == ticket) {
        Runnable task = continuation;
        // Cleared before running so the task can schedule a new continuation of its own.
        continuation = null;
        if (task != null) task.run();
      }
    } }, remaining);
  }

  private void playPage() {
    if (!hasVoice(index)) {
      voice = false;
      return;
    }
    // Releases the previous clip and clears any pending continuation.
    stopVoice();
    // The title clip plays once before the first narrated page.
    if (!titleAnnounced) {
      // Set before playing so the delayed continuation's call back into playPage goes straight to
      // the page clip after a 1.8 s pause.
      titleAnnounced = true;
      pageLabel.setText("Сказка начинается");
      playResource(stories.optJSONObject(index).optString("titleAudio"), new Runnable() { public void run() {
        schedule(new Runnable() { public void run() {
          pageLabel.setText("Страница " + (page + 1) + " из " + pages());
          playPage();
        } }, 1800);
      } });
      return;
    }
    playResource(stories.optJSONObject(index).optJSONArray("audio").optString(page), new Runnable() {
      // After a page clip the next page follows 1.7 s later; after the last page the bookmark
      // resets and either narration stops or the next voiced story starts 8 s later.
      public void run() {
        progress.setProgress(1000);
        if (page < pages() - 1) {
          pageLabel.setText("Тихая пауза · следующая страница");
          schedule(new Runnable() { public void run() { page++; showPage(); } }, 1700);
        } else {
          prefs.edit().putInt("book_v7_page_" + index, 0).apply();
          int nextVoiced = nextVoiced();
          if (nextVoiced < 0) {
            voice = false;
            setPlay("Ещё раз", "play");
            music.duck(false);
          } else {
            pageLabel.setText("Тихая пауза · дальше: " + stories.optJSONObject(nextVoiced).optString("title"));
            schedule(new Runnable() { public void run() { nextStory(); } }, 8000);
          }
        }
      }
    });
  }

  private void playResource(String resourceName, final Runnable completed) {
    // Turns voice off instead of playing when the story has lost its voice or the name is empty; a
    // missing raw resource throws, while a player that cannot be created pauses narration.
    if (!hasVoice(index) || resourceName.length() == 0) {
      voice = false;
      return;
    }
    int resourceId = activity.getResources().getIdentifier(resourceName, "raw",
        activity.getPackageName());
    if (resourceId == 0) throw new IllegalStateException("Missing narration " + resourceName);
    narrator = MediaPlayer.create(activity, resourceId);
    if (narrator == null) {
      pause();
      return;
    }
    music.stopPrompt();
    music.duck(true);
    // Narration plays at 0.84 with sound enabled and at zero otherwise, so muted narration still
    // runs and completions keep turning pages.
    float level = music.isEnabled() ? 0.84f : 0f;
    narrator.setVolume(level, level);
    setPlay("Пауза", "pause");
    narrator.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      // Completion runs the next step only while the reader is open and voice is still on.
      public void onCompletion(MediaPlayer ignored) { if (!dismissed && voice) completed.run(); }
    });
    narrator.start();
    tickProgress();
  }

  void pause() {
    // remaining is saved only while voice is on, so a second pause keeps the first saved value
    // instead of shrinking it.
    if (continuation != null && voice) remaining = Math.max(0, due - SystemClock.uptimeMillis());
    // Bumping serial invalidates the armed callback, while continuation itself is kept for
    // resuming.
    serial++;
    handler.removeCallbacksAndMessages(null);
    if (narrator != null && narrator.isPlaying()) narrator.pause();
    voice = false;
    // play is null until a reader has been built.
    if (play != null) setPlay("Продолжить", "play");
    music.duck(false);
  }

  private void stopVoice() {
    // Unlike pause, this drops the continuation and releases the player, so the next playback
    // starts over.
    serial++;
    handler.removeCallbacksAndMessages(null);
    continuation = null;
    if (narrator != null) {
      narrator.release();
      narrator = null;
    }
    music.duck(false);
  }

  void soundChanged() {
    if (narrator != null) {
      // Applies the new sound setting to a clip already loaded.
      float level = music.isEnabled() ? 0.84f : 0f;
      narrator.setVolume(level, level);
    }
    // The idle label is refreshed only when voice is off and no clip is loaded, so a paused clip
    // keeps its label.
    if (play != null && hasVoice(index) && !voice && narrator == null) {
      setPlay(music.isEnabled() ? "Слушать" : "Листать", "play");
    }
  }

  /**
   * Only stops narration; it does not close any dialog.
   */
  void release() { stopVoice(); }
  /**
   * dismissed is set first so callbacks tied to the closing reader do nothing, then the current
   * dialog is closed and narration stopped.
   */
  void destroy() { dismissed = true; closeCurrent(); }
}
