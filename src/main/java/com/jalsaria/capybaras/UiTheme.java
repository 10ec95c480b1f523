/*
 * Holds the palette and shared styling for both Android Button widgets and shapes drawn directly
 * on a Canvas. init loads one bitmap per icon name into a static array. icon then prefers that
 * artwork and falls back to stroked vector shapes, which cover only some names. configure builds
 * each view button: it picks an icon from a leading caption symbol, applies a gradient ripple
 * background and adds a press-scale animation. The canvas helpers layer on one another: button and
 * iconButton draw a surface first, then a gradient or an icon on top.
 */
package com.jalsaria.capybaras;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

final class UiTheme {
    static final int BACKGROUND = 0xFFF7F3FC;
    static final int SURFACE = 0xFFFFFCFF;
    static final int SOFT = 0xFFEEE7FA;
    static final int LINE = 0xFFE6DFF1;
    static final int INK = 0xFF39344F;
    static final int MUTED = 0xFF817B97;
    static final int PRIMARY = 0xFF7864CF;
    static final int MINT = 0xFFDFF3E9;
    static final int PEACH = 0xFFFFE9DA;
    static final int GOLD = 0xFFFFCF70;
    static final int DANGER = 0xFFAC506A;

    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final String[] ICONS = {"food", "shirt", "toy", "bath", "book", "run", "gear", "home", "back", "next", "play", "pause", "close", "sound", "mute", "exit"};
    /**
     * Indexed in parallel with ICONS and left null until init fills it.
     */
    private static final Bitmap[] ART = new Bitmap[ICONS.length];

    static void init(Context context) {
        // A non-null first entry marks the artwork as loaded, so repeated calls return at once.
        if (ART[0] != null) return;
        for (int index = 0; index < ICONS.length; index++) {
            // Looks up a drawable named "ui_icon_" plus the icon name in the app's own package.
            // Zero means it was not found.
            int resource = context.getResources().getIdentifier("ui_icon_" + ICONS[index], "drawable", context.getPackageName());
            if (resource == 0) throw new IllegalStateException("Missing UI artwork: " + ICONS[index]);
            ART[index] = BitmapFactory.decodeResource(context.getResources(), resource);
        }
    }

    /**
     * Converts dp to pixels and rounds. For example, 18 dp at density 2.75 gives 49.5, which
     * becomes 50.
     */
    static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    static GradientDrawable shape(Context context, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, radius));
        return drawable;
    }

    static void type(TextView view, int sp, int color, boolean medium) {
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setTypeface(medium ? MEDIUM : REGULAR);
    }

    /**
     * Keeps the first colour's alpha and mixes each RGB channel linearly. For example, PRIMARY's
     * red 120 blended 0.14 with white gives 120·0.86 + 255·0.14 ≈ 139.
     */
    private static int blend(int first, int second, float fraction) {
        return Color.argb(Color.alpha(first),
                Math.round(Color.red(first) * (1 - fraction) + Color.red(second) * fraction),
                Math.round(Color.green(first) * (1 - fraction) + Color.green(second) * fraction),
                Math.round(Color.blue(first) * (1 - fraction) + Color.blue(second) * fraction));
    }

    /**
     * Weighted luminance above 185 counts as pale. SURFACE scores about 253 and is pale; PRIMARY
     * scores about 118 and is not.
     */
    private static boolean pale(int color) {
        return Color.red(color) * 0.299f + Color.green(color) * 0.587f
                + Color.blue(color) * 0.114f > 185f;
    }

    static void restyle(Button button, Context context, int color, int textColor) {
        button.setTextColor(textColor);
        // The three-stop gradient is slightly lighter at the top and slightly darker at the bottom
        // than the base colour.
        GradientDrawable body = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{blend(color, 0xFFFFFFFF, 0.14f), color, blend(color, 0xFF50406C, 0.06f)});
        body.setCornerRadius(dp(context, 18));
        body.setStroke(dp(context, 1), pale(color) ? 0xFFDCD2E8 : 0xFFC4AFE7);
        // The white rounded mask keeps the ripple inside the 18 dp corners. Pale buttons get a
        // faint purple ripple, dark ones a translucent white one.
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(pale(color) ? 0x197864CF : 0x24FFFFFF), body, shape(context, 0xFFFFFFFF, 18)));
    }

    static Button button(Context context, String text, int color, int textColor, Runnable action) {
        return configure(new Button(context), context, text, color, textColor, action);
    }

    static Button iconButton(Context context, String icon, Runnable action) {
        // The subclass paints its icon over the normal background, with a radius of 31% of the
        // shorter side, so its caption is left empty.
        return configure(new Button(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            @Override protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                UiTheme.icon(canvas, paint, icon, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.31f, PRIMARY);
            }
        }, context, "", SURFACE, INK, action);
    }

    static void buttonIcon(Button button, Context context, String icon, String text) {
        button.setText(text);
        button.setCompoundDrawablePadding(dp(context, 7));
        // Uses a 23 dp square ArtDrawable as the start drawable. A null icon clears it.
        button.setCompoundDrawables(icon == null ? null : new ArtDrawable(icon, dp(context, 23)), null, null, null);
    }

    // A leading symbol in the caption selects the drawn icon and is stripped from the text.
    private static Button configure(Button button, Context context, String text, int color, int textColor, Runnable action) {
        String icon = null;
        // Symbols at the start are removed, then the rest is trimmed. Symbols that must be the
        // whole text leave no caption at all.
        if (text.startsWith("✕")) { icon = "close"; text = text.substring(1).trim(); }
        else if (text.startsWith("♫") || text.startsWith("▶")) { icon = "play"; text = text.substring(1).trim(); }
        else if (text.startsWith("Ⅱ")) { icon = "pause"; text = text.substring(1).trim(); }
        else if (text.equals("‹")) { icon = "back"; text = ""; }
        else if (text.equals("›")) { icon = "next"; text = ""; }
        else if (text.equals("Выйти из игры")) icon = "exit";
        button.setAllCaps(false); type(button, 16, textColor, true); button.setSoundEffectsEnabled(false);
        // Zeroing both minimum sizes lets the button shrink to its padding and content.
        button.setMinWidth(0); button.setMinimumWidth(0); button.setMinHeight(0); button.setMinimumHeight(0);
        button.setPadding(dp(context, 12), dp(context, 4), dp(context, 12), dp(context, 4));
        button.setGravity(Gravity.CENTER); button.setMaxLines(2); button.setIncludeFontPadding(false); restyle(button, context, color, textColor);
        buttonIcon(button, context, icon, text);
        // Clearing the state list animator removes the platform's press elevation change. The
        // fixed 2 dp elevation stays.
        button.setStateListAnimator(null); button.setElevation(dp(context, 2)); button.setOnTouchListener((view, event) -> {
            int actionMasked = event.getActionMasked();
            if (actionMasked == MotionEvent.ACTION_DOWN) button.animate().scaleX(0.985f).scaleY(0.985f).setDuration(80).start();
            else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) button.animate().scaleX(1).scaleY(1).setDuration(150).start();
            // Returning false lets the button go on handling the touch itself, so the click
            // listener still fires.
            return false;
        });
        button.setOnClickListener(view -> action.run());
        return button;
    }

    static void label(Canvas canvas, Paint paint, String text, float x, float y, float textSize, int color, boolean medium) {
        // y is the text baseline, and the text is centred horizontally on x.
        paint.setColor(color); paint.setAlpha(Color.alpha(color)); paint.setTextSize(textSize); paint.setTypeface(medium ? MEDIUM : REGULAR); paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.CENTER); canvas.drawText(text, x, y, paint);
    }

    static void surface(Canvas canvas, Paint paint, float left, float top, float right, float bottom, int color, float radius) {
        // First draws a translucent copy 5 px lower as a drop shadow, then the body on top.
        paint.setShader(null); paint.setStyle(Paint.Style.FILL); paint.setColor(0x153E2A62);
        canvas.drawRoundRect(new RectF(left, top + 5, right, bottom + 5), radius, radius, paint);
        paint.setColor(color); canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        // Only nearly opaque colours get the thin inset outline. The paint is left in FILL style
        // for later callers.
        if (Color.alpha(color) > 220) { paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(1.4f); paint.setColor(pale(color) ? 0xFFDCD3E7 : 0x77E9DEFA); canvas.drawRoundRect(new RectF(left + 0.7f, top + 0.7f, right - 0.7f, bottom - 0.7f), radius, radius, paint); paint.setStyle(Paint.Style.FILL); }
    }


    static void button(Canvas canvas, Paint paint, Paint textPaint, float left, float top, float right, float bottom, String text, int color, boolean pressed) {
        // save and restore keep the pressed scaling from leaking into later drawing.
        canvas.save();
        if (pressed) canvas.scale(0.985f, 0.985f, (left + right) / 2, (top + bottom) / 2);
        // The corner radius is 30% of the height, capped at 32. A height of 80 gives 24.
        float radius = Math.min(32, (bottom - top) * 0.30f);
        surface(canvas, paint, left, top, right, bottom, color, radius);
        // A gradient inset by 1 px is drawn over the surface's flat body.
        paint.setShader(new LinearGradient(0, top, 0, bottom, new int[]{blend(color, 0xFFFFFFFF, 0.16f), color, blend(color, 0xFF44315E, 0.08f)}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), radius, radius, paint); paint.setShader(null);
        // A semi-transparent white inner stroke gives a highlight edge.
        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(1.5f); paint.setColor(0x70FFFFFF); canvas.drawRoundRect(new RectF(left + 3, top + 3, right - 3, bottom - 4), radius - 2, radius - 2, paint); paint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(26); textPaint.setTypeface(MEDIUM); Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this centres the text box vertically. For example, top 0, bottom
        // 80, ascent -24 and descent 6 give baseline (80 + 24 - 6) / 2 = 49.
        label(canvas, textPaint, text, (left + right) / 2, (top + bottom - metrics.ascent - metrics.descent) / 2, 26, pale(color) ? INK : 0xFFFFFFFF, true); canvas.restore();
    }
    static boolean artIcon(Canvas canvas, Paint paint, String name, float cx, float cy, float radius) {
        // "up" reuses the back artwork rotated 90 degrees about the centre. "moon" is drawn with
        // the book artwork.
        if (name.equals("up")) { canvas.save(); canvas.rotate(90, cx, cy); boolean ok = artIcon(canvas, paint, "back", cx, cy, radius); canvas.restore(); return ok; }
        if (name.equals("moon")) name = "book";
        for (int index = 0; index < ICONS.length; index++) {
            if (ICONS[index].equals(name) && ART[index] != null) {
                // Fits the bitmap into a 2·radius square while keeping its aspect ratio. A 128×64
                // bitmap at radius 20 scales by 0.3125 to 40×20.
                float target = radius * 2, scale = Math.min(target / ART[index].getWidth(), target / ART[index].getHeight());
                float width = ART[index].getWidth() * scale, height = ART[index].getHeight() * scale;
                // Clears any shader and alpha left on the shared paint by earlier drawing.
                paint.setShader(null); paint.setColor(0xFFFFFFFF); paint.setAlpha(255);
                canvas.drawBitmap(ART[index], null, new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), paint);
                return true;
            }
        }
        // False when the name is not in ICONS or init has not loaded its artwork, which sends icon
        // to the vector fallback.
        return false;
    }

    private static final class ArtDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final String name;
        private final int size;
        /**
         * Its bounds start as a size-by-size square.
         */
        ArtDrawable(String name, int size) { this.name = name; this.size = size; setBounds(0, 0, size, size); }
        @Override public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // A 0.49 radius makes the icon nearly fill its bounds.
            icon(canvas, paint, name, bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) * 0.49f, PRIMARY);
        }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        @Override public int getIntrinsicWidth() { return size; }
        @Override public int getIntrinsicHeight() { return size; }
    }

    // Falls back to stroked vector shapes when no bitmap artwork exists for the name.
    static void icon(Canvas canvas, Paint paint, String name, float cx, float cy, float radius, int color) {
        if (artIcon(canvas, paint, name, cx, cy, radius)) return;
        // After translating, every vector shape is drawn around the origin. Names with no matching
        // branch draw nothing.
        canvas.save(); canvas.translate(cx, cy); paint.setColor(color); paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.14f); paint.setStrokeCap(Paint.Cap.ROUND); paint.setStrokeJoin(Paint.Join.ROUND);
        Path path = new Path();
        if (name.equals("gear")) { canvas.drawCircle(0, 0, radius * 0.53f, paint); canvas.drawCircle(0, 0, radius * 0.19f, paint); }
        else if (name.equals("back") || name.equals("next")) { float side = name.equals("back") ? 1 : -1; path.moveTo(side * radius * 0.22f, -radius * 0.52f); path.lineTo(-side * radius * 0.28f, 0); path.lineTo(side * radius * 0.22f, radius * 0.52f); canvas.drawPath(path, paint); }
        else if (name.equals("pause")) { canvas.drawLine(-radius * 0.22f, -radius * 0.5f, -radius * 0.22f, radius * 0.5f, paint); canvas.drawLine(radius * 0.22f, -radius * 0.5f, radius * 0.22f, radius * 0.5f, paint); }
        else if (name.equals("close")) { canvas.drawLine(-radius * 0.4f, -radius * 0.4f, radius * 0.4f, radius * 0.4f, paint); canvas.drawLine(-radius * 0.4f, radius * 0.4f, radius * 0.4f, -radius * 0.4f, paint); }
        else if (name.equals("check")) { path.moveTo(-radius * 0.5f, 0); path.lineTo(-radius * 0.1f, radius * 0.4f); path.lineTo(radius * 0.55f, -radius * 0.45f); canvas.drawPath(path, paint); }
        // Resets style and cap for later fill drawing. The stroke width and join are left as set
        // here.
        paint.setStyle(Paint.Style.FILL); paint.setStrokeCap(Paint.Cap.BUTT); canvas.restore();
    }

    static void iconButton(Canvas canvas, Paint paint, String icon, float cx, float cy, float radius, boolean pressed) {
        // Draws a square surface of side 2·radius, with corners of 60% of the radius capped at 22,
        // in SOFT when pressed.
        surface(canvas, paint, cx - radius, cy - radius, cx + radius, cy + radius, pressed ? SOFT : SURFACE, Math.min(22, radius * 0.6f));
        // The icon uses 70% of the radius, leaving a margin inside the surface.
        icon(canvas, paint, icon, cx, cy, radius * 0.7f, PRIMARY);
    }
}
