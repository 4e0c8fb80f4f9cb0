/*
 * Helpers for the wallpaper ViewPager2: a page transformer that pulls neighbouring pages in and
 * shrinks them vertically, and an entrance animation for the quote text.
 */
package item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import plmaster.wallpaper.actor.R;

public class WallpaperViewUtils {

    public static ViewPager2.PageTransformer createPageTransformer(Context context) {
        Resources r = context.getResources();
        // The shift is the visible part of the next item, plus one margin, plus half a margin.
        float pageTranslationX = r.getDimension(R.dimen.viewpager_next_item_visible)
                + r.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                + r.getDimension(R.dimen.viewpager_current_item_horizontal_margin)/2;

        return (page, position) -> applyPageTransform(pageTranslationX, page, position);
    }

    private static void applyPageTransform(float translation, View page, float position) {
        // At position 1 the page shifts by minus the translation and scales to 0.75; at -0.5 it
        // shifts by half the translation and scales to 0.875; at 0 it is unchanged.
        page.setTranslationX(-translation * position);
        float scaleFactor = 1 - Math.abs(position) * 0.25f;
        page.setScaleY(scaleFactor);
    }

    public static void animateQuote(TextView quoteView, String quote) {
        quoteView.setAlpha(0F);
        // The view starts transparent and one view-height above its place; before layout the
        // height is 0, so the text only fades in.
        quoteView.setTranslationY(-quoteView.getHeight());
        quoteView.setText(quote);
        quoteView.animate().translationY(0).alpha(1F);
    }
}
