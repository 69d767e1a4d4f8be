package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * Stand-in for the cardslib library's card view: it shows a card's header and one view for each
 * row, and a tap on a row calls that row's listener.
 */
public class CardViewNative extends LinearLayout {
    private CardWithList card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardWithList getCard() {
        return card;
    }

    public void setCard(CardWithList card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.layoutId, this, false);
        card.header.setupInnerViewElements(header);
        addView(header);
        for (CardWithList.ListObject row : card.rows) {
            View view = card.setupChildView(row,
                    inflater.inflate(card.getChildLayoutId(), this, false));
            if (row.listener != null) {
                view.setOnClickListener(clicked -> row.listener.onItemClick(row));
            }
            addView(view);
        }
    }

    /**
     * Replaces the card that is shown.
     */
    public void replaceCard(CardWithList card) {
        setCard(card);
    }
}
