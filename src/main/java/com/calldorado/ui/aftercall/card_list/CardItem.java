package com.calldorado.ui.aftercall.card_list;

/**
 * One card shown on the after-call screen, known by its numeric type (310 weather, 480 call log,
 * 490 news, ...).
 */
public class CardItem {

    /** Gets the taps on the cards. */
    public interface OnCardClickListener {
        /**
         * Called with the card that was tapped.
         */
        void onCardClick(CardItem card);

        void onCardInfo(CardItem card);
    }

    /**
     * 0 until set. The numbers name the card kinds listed above.
     */
    private int type;
    private String content;
    private String header;
    private String text;

    public int getType() {
        return type;
    }

    /**
     * Set once the card's kind is known, and before the card is drawn.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }
}
