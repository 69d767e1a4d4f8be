package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cardslib library's card header: its layout, its title, and
 * setupInnerViewElements(View), which subclasses override to fill the inflated layout.
 */
public class CardHeader extends Card {
    public String mTitle;
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public void setupInnerViewElements(View view) {
    }
}
