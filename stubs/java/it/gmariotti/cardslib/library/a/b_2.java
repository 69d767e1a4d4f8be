package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the cardslib library's card (not served by any registry): it keeps the context
 * it was made with.
 */
public class b_2 {
    public Context v;

    public b_2(Context context) {
        v = context;
    }
}
