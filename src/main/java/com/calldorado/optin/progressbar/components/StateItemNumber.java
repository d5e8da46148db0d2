/*
 * Holds the integer shown as one progress step's number, together with the base index and size,
 * and is created through newBuilder.
 */
package com.calldorado.optin.progressbar.components;

public class StateItemNumber extends BaseItem {

    private final int value;

    public static Builder<?> newBuilder() {
        return  new Builder2();
    }

    protected StateItemNumber(Builder<?> builder) {
        super(builder);

        value = builder.value;
    }

    public static abstract class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {

        private int value;


        /**
         * Each call returns a new item; a value never set is 0, the int default, and repeated
         * setValue calls keep the last value.
         */
        public StateItemNumber build() {
            return new StateItemNumber(this);
        }

        public T setValue(int value) {
            this.value = value;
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
