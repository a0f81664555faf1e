package com.brilarix.app.tps.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app's icon font (assets/iconfont.ttf), so glyph codes in its text show
 * as icons. Without that asset it keeps the default typeface and shows plain characters.
 */
public class IconTextView extends TextView {

    private static Typeface iconFont;
    /**
     * Marks the load as tried, so a missing asset is attempted once per process, not once per
     * view.
     */
    private static boolean loaded;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface font = getIconFont(context);
        if (font != null) setTypeface(font);
    }

    /**
     * Synchronized so views created on different threads load the font only once.
     */
    private static synchronized Typeface getIconFont(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                // The application context keeps the cached typeface from holding an activity.
                iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
            } catch (RuntimeException e) {
                iconFont = null;
            }
        }
        return iconFont;
    }
}
