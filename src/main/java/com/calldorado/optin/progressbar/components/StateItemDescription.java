/*
 * Holds the text of one progress step's description, along with the base index and size, and is
 * created through newBuilder. If setText is called several times, the last value is kept.
 */
package com.calldorado.optin.progressbar.components;

public class StateItemDescription extends BaseItem {

    private final String text;

    public static Builder<?> newBuilder() {
        return  new Builder2();
    }


    protected StateItemDescription(Builder<?> builder) {
        super(builder);

        text = builder.text;
    }

    public static abstract class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {

        private String text;

        /**
         * Each call returns a new item; text that was never set stays null in the built item.
         */
        public StateItemDescription build() {
            return new StateItemDescription(this);
        }

        public T setText(String text) {
            this.text = text;
            getSelf();
            return (T) this;
        }



    }

    private static class Builder2 extends Builder {
        @Override
        protected BaseItem.Builder getSelf() {
            returnSelf();
            return this;
        }

        protected Builder2 returnSelf() {
            return this;
        }
    }

}
