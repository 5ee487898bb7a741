/*
 * Loads a font file from the app's assets and sets that one Typeface on every view in the array;
 * each Font constant carries its asset path.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets one of the fonts shipped in assets/fonts on a group of views.
 */
public class FontClass {
    public enum Font {
        PRODUCT_SANS("fonts/ProductSans-Regular.ttf");

        private final String asset;

        Font(String asset) {
            this.asset = asset;
        }
    }

    public static void setTypeface(Context context, TextView[] views, Font font) {
        // Each call reads the asset anew, even for the same font, and does so before the loop, so
        // an empty array still loads it.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.asset);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}
