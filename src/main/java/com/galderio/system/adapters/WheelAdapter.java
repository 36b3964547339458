/*
 * Gives a wheel its item count, item text by index and maximum length.
 */
package com.galderio.system.adapters;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
