/*
 * Describes one step of the progress bar: a number item, a description item and whether each is
 * shown, on top of the base index and size. The protected constructor copies a builder's fields
 * into final fields. Flags that were never set default to false, and items that were never set
 * default to null.
 */
package com.calldorado.optin.progressbar.components;

public class StateItem extends BaseItem {

    private final StateItemNumber number;
    private final StateItemDescription description;
    private final boolean numberVisible;
    private final boolean descriptionVisible;



    protected StateItem(Builder<?> builder) {
        super(builder);

        number = builder.number;
        description = builder.description;
        numberVisible = builder.numberVisible;
        descriptionVisible = builder.descriptionVisible;
    }

    /**
     * Returns a concrete private builder; the wildcard type lets callers chain setters without
     * naming a type argument.
     */
    public static Builder<?> newBuilder() {
        return new Builder2();
    }

    public static abstract class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {


        private StateItemNumber number;
        private StateItemDescription description;
        private boolean numberVisible;
        private boolean descriptionVisible;


        /**
         * Each call creates a new StateItem from the builder's current values, so one builder can
         * produce several items.
         */
        public StateItem build() {
            return new StateItem(this);
        }

        /**
         * Setters can be called in any order and repeated; the last value given is the one copied
         * at build time.
         */
        public T setNumberVisible(boolean numberVisible) {
            this.numberVisible = numberVisible;
            getSelf();
            return (T) this;
        }

        public T setDescriptionVisible(boolean descriptionVisible) {
            this.descriptionVisible = descriptionVisible;
            getSelf();
            return (T) this;
        }

        public T setDescription(StateItemDescription description) {
            this.description = description;
            getSelf();
            return (T) this;
        }

        public T setNumber(StateItemNumber number) {
            this.number = number;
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
