package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the cardslib library's card with a list: w() builds the header from a(), the
 * settings from b() and the rows from c(); each row is shown in layout d() and bound by
 * a(row, view).
 */
public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> rows;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 row, View view);

    /**
     * A card setting that this stand-in has no use for.
     */
    public void a(boolean enabled) {
    }

    public void w() {
        header = a();
        b();
        rows = c();
    }

    /** A row of the card, with the listener that a tap on it calls. */
    public static class c_2 {
        public d_2 listener;
    }

    /** A plain row of a card. */
    public static class a_3 extends c_2 {
        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    /** A row click listener. */
    public interface d_2 {
        void a(c_2 row);
    }
}
