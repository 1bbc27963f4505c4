/*
 * Fills one menu tile from a MenuItem: title text, icon and background drawables looked up by
 * name, and a click that opens MainActivity with the position passed as the first bind argument.
 * Any of the three views may be missing from the layout and is then skipped.
 */
package ir.quavilin.sesoot.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.model.MenuItem;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.util.ResourceHelper;

class MenuItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder<MenuItem> {
  TextView titleView;
  ImageView imageView;
  ImageView backgroundView;
  Context context;

  public MenuItemViewHolder(View itemView, Context context) {
    super(itemView);

    titleView = (TextView) itemView.findViewById(IdRes.tv_title);
    imageView = (ImageView) itemView.findViewById(IdRes.iv_image);
    backgroundView = (ImageView) itemView.findViewById(IdRes.iv_background);
    this.context = context;
  }

  @Override
  public void bind(MenuItem item, final Object... args) {
    // Each view is null-checked because a layout may omit it, leaving findViewById's result null
    // in the constructor.
    if (titleView != null) titleView.setText(item.title);
    if (imageView != null)
      imageView.setImageResource(ResourceHelper.getDrawableId(item.imageName, context));
    if (backgroundView != null)
      backgroundView.setImageResource(ResourceHelper.getDrawableId(item.backgroundName, context));

    // The listener captures args, so args[0] must be an Integer; GroupViewHolder passes i +
    // rowPosition * 2, e.g. slot 1 of row 3 gives 7. A missing or wrong argument fails only on
    // click, not on bind.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        context.startActivity(MainActivity.createIntent(context, (int) args[0]));
      }
    });
  }
}
