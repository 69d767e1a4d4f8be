package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cardslib library's card header: its layout, its title A, and a(View), which
 * subclasses override to fill the inflated layout.
 */
public class i extends b_2 {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public void a(View view) {
    }
}
