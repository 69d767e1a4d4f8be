package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * Stand-in for the cardslib library's card with a list: init() builds the header from
 * initCardHeader(), the settings from initCard() and the rows from initChildren(); each row is
 * shown in layout getChildLayoutId() and bound by setupChildView(row, view).
 */
public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> rows;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract int getChildLayoutId();

    public abstract View setupChildView(ListObject row, View view);

    /**
     * A card setting whose meaning its one call does not show; this stand-in has no use for it.
     */
    public void a(boolean enabled) {
    }

    public void init() {
        header = initCardHeader();
        initCard();
        rows = initChildren();
    }

    /** A row of the card, with the listener that a tap on it calls. */
    public static class ListObject {
        public OnItemClickListener listener;
    }

    /** A plain row of a card. */
    public static class DefaultListObject extends ListObject {
        public DefaultListObject(Card card) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /** A row click listener. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }
}
