package it.gmariotti.cardslib.library.internal;

import android.content.Context;

/**
 * Stand-in for the cardslib library's card (not served by any registry): it keeps the context
 * it was made with.
 */
public class Card {
    public Context mContext;

    public Card(Context context) {
        mContext = context;
    }
}
