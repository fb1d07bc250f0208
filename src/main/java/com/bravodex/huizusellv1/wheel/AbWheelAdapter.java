package com.bravodex.huizusellv1.wheel;

/**
 * A simple ABWheelView interface.
 */
public interface AbWheelAdapter {

    /**
     * Gets items count.
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum length of text item. It is used to make view to be the same width.
     *
     * @return the maximum length of text item
     */
    int getMaximumLength();

}
