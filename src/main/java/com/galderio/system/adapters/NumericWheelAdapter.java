/*
 * Supplies a wheel with the integers from minValue to maxValue as strings, computed from the index
 * on demand instead of stored in a list.
 */
package com.galderio.system.adapters;

/**
 * Wheel items for the integers from min to max inclusive.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so min 1 and max 12 gives 12 items, and min equal to max gives
        // one.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // This is the label width in characters that WheelView.onMeasure uses. For -5 to 12 the
        // larger magnitude 12 has two digits, and the negative minimum adds one for a minus sign,
        // giving 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = String.valueOf(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
