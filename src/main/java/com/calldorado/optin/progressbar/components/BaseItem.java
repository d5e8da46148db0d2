/*
 * Holds the index and size that every progress bar item shares. Values are set through a
 * self-typed builder, so subclass builders can chain these base setters and keep their own type.
 */
package com.calldorado.optin.progressbar.components;

public class BaseItem {

    private final int itemIndex;
    private final float itemSize;


    protected BaseItem(Builder<?> builder) {
        itemIndex = builder.itemIndex;
        itemSize = builder.itemSize;
    }


    /**
     * A subclass binds T to its own builder and returns this from getSelf, so
     * setItemIndex(1).setNumber(...) still compiles on that builder.
     */
    public static abstract class Builder<T extends Builder<T>> {
        private int itemIndex;
        private float itemSize;

        public T setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
            return getSelf();
        }

        public T setItemSize(float itemSize) {
            this.itemSize = itemSize;
            return getSelf();
        }

        protected abstract T getSelf();
    }

    private static class Builder2 extends Builder {
        @Override
        protected Builder getSelf() {
            returnSelf();
            return this;
        }

        protected Builder2 returnSelf() {
            return this;
        }
    }

}
