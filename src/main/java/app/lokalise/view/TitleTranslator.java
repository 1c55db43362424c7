/*
 * Runs on a menu item view after it is posted. It reads the item's title, strips the marker token
 * when present and loads the string resource with the remaining name. It then sets the title, even
 * when it is unchanged.
 */
package app.lokalise.view;

import android.content.Context;

import androidx.appcompat.view.menu.ListMenuItemView;

public class TitleTranslator implements Runnable {

    public final ListMenuItemView menuItem;
    public final Context context;

    public TitleTranslator(LokaliseInflater lokaliseInflater, ListMenuItemView menuItem, Context context) {
        this.menuItem = menuItem;
        this.context = context;
    }

    @Override
    public void run() {
        String title = menuItem.getItemData().getTitle().toString();
        if (title != null && title.contains("[%_lokalise_%]")) {
            title = title.replace("[%_lokalise_%]", "");
            title = context.getString(context.getResources().getIdentifier(title, "string", context.getPackageName()));
        }
        menuItem.setTitle(title);
    }
}
