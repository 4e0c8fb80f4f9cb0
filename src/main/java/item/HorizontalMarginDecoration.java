/*
 * Gives every RecyclerView item the same horizontal margin, read once from a dimension resource,
 * on both its left and right.
 */
package item;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import plmaster.wallpaper.actor.R;

public class HorizontalMarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public HorizontalMarginDecoration(Context context) {
        super();

        // getDimension returns pixels as a float, and the cast truncates toward zero.
        margin = (int) context.getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = margin;
        outRect.right = margin;
    }
}
