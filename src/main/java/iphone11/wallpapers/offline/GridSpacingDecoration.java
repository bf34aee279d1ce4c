/*
 * Spaces RecyclerView grid items evenly: each item gets the same inset on every side and the list
 * is padded by that amount, so edge gaps match the gaps between items.
 */
package iphone11.wallpapers.offline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public GridSpacingDecoration(Context context, float spacing) {
    // Half the dp value, in pixels; 16 dp gives 8 dp per side, so neighbours sit 16 dp apart and
    // edges get 8 dp padding plus 8 dp inset.
    this.spacing = DimensionUtils.dpToPx(context, spacing / 2);
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Re-pads the parent only when its padding differs, not on every item.
    if (parent.getPaddingLeft() != spacing) {
      parent.setPadding(spacing, spacing, spacing, spacing);
      parent.setClipToPadding(false);
    }
    outRect.top = spacing;
    outRect.bottom = spacing;
    outRect.left = spacing;
    outRect.right = spacing;
  }
}
