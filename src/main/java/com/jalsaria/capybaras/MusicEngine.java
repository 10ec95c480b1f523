/*
 * Plays one looping background track chosen by theme index, short effects through a SoundPool of
 * at most four streams, and spoken prompts through a second MediaPlayer. Three flags shape
 * playback. enabled silences music and blocks effects and prompts; paused blocks new sounds and
 * holds the track; ducked lowers the music while a prompt or overlay is up. setTheme, duck and
 * setEnabled all lead into updateVolume.
 */
package com.jalsaria.capybaras;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

final class MusicEngine {
    private final Context context; private final SoundPool effects; private final int click, success, level;
    private final int transition, page;
    private final int[] tracks = new int[]{R.raw.music_menu, R.raw.music_feed, R.raw.music_dress, R.raw.music_tidy,
            R.raw.music_bath, R.raw.music_sleep, R.raw.music_runner};
    private MediaPlayer player, prompt; private int theme = -1; private boolean enabled = true, paused, ducked;
    /**
     * Ring of the last four effect stream ids, kept so stopEffects can halt them; an id of 0 marks
     * an empty slot.
     */
    private final int[] streams = new int[4]; private int streamIndex;

    MusicEngine(Context context) {
        this.context = context;
        effects = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        click = effects.load(context, R.raw.soft_click, 1);
        success = effects.load(context, R.raw.soft_success, 1);
        level = effects.load(context, R.raw.soft_level, 1);
        int softTransition = context.getResources().getIdentifier("soft_transition", "raw", context.getPackageName());
        int softPage = context.getResources().getIdentifier("soft_page", "raw", context.getPackageName());
        // getIdentifier returns 0 for a missing resource, so absent optional sounds fall back to
        // the click sample.
        transition = softTransition == 0 ? click : effects.load(context, softTransition, 1);
        page = softPage == 0 ? click : effects.load(context, softPage, 1);
    }

    void setTheme(int newTheme) {
        // The index is clamped into 0..6, so 9 plays the last track and -1 the first. A repeated
        // request while a player exists keeps the track playing without a restart.
        newTheme = Math.max(0, Math.min(tracks.length - 1, newTheme));
        if (theme == newTheme && player != null) return;
        theme = newTheme;
        if (player != null) { player.release(); player = null; }
        try {
            player = MediaPlayer.create(context, tracks[newTheme]);
            // If create fails or throws, player stays null and music is silent until the next
            // theme change. While paused, the track is prepared but only started by resume.
            if (player != null) { player.setLooping(true); updateVolume(); if (!paused) player.start(); }
        } catch (RuntimeException ignored) {}
    }

    boolean isEnabled() { return enabled; }
    void setEnabled(boolean value) { enabled = value; if (!enabled) { stopEffects(); stopPrompt(); } updateVolume(); }

    /**
     * Any earlier prompt is stopped first. Nothing plays for an unknown word, while paused or when
     * disabled. Music is ducked for the length of the prompt and unducked when it completes.
     */
    void prompt(String word) {
        stopPrompt();
        int id = context.getResources().getIdentifier("voice_" + word, "raw", context.getPackageName());
        if (id == 0 || paused || !enabled) return;
        prompt = MediaPlayer.create(context, id);
        if (prompt == null) return;
        duck(true);
        prompt.setVolume(0.9f, 0.9f);
        prompt.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer completed) { stopPrompt(); }
        });
        prompt.start();
    }

    /**
     * Also clears ducking even when no prompt was playing, including ducking requested through
     * duck(true).
     */
    void stopPrompt() {
        if (prompt != null) { prompt.release(); prompt = null; }
        duck(false);
    }

    void duck(boolean value) { ducked = value; updateVolume(); }

    private void updateVolume() {
        if (player == null) return;
        // Music level is 0.46 normally, 0.10 when ducked and 0 when disabled; the prompt volume is
        // set separately.
        float volume = enabled ? (ducked ? 0.10f : 0.46f) : 0f;
        player.setVolume(volume, volume);
    }

    private void effect(int sample, float volume) {
        if (!enabled || paused) return; int stream = effects.play(sample, volume, volume, 1, 0, 1f);
        // Overwrites the oldest of the four slots, matching the pool's four-stream limit.
        streams[streamIndex++ % streams.length] = stream;
    }
    private void stopEffects() {
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] != 0) effects.stop(streams[i]);
            streams[i] = 0;
        }
    }

    void click() { effect(click, 0.38f); }
    void success() { effect(success, 0.40f); }
    void level() { effect(level, 0.42f); }
    void transition() { effect(transition, 0.32f); }
    void page() { effect(page, 0.26f); }
    /**
     * Effects and the prompt are stopped outright rather than held, so resume restarts only the
     * music track.
     */
    void pause() { paused = true; if (player != null && player.isPlaying()) player.pause(); stopEffects(); stopPrompt(); }
    void resume() { paused = false; if (player != null) player.start(); }
    void release() { stopPrompt(); if (player != null) { player.release(); player = null; } effects.release(); }
}
