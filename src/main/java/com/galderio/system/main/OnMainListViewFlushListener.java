/*
 * Callback with two hooks: flush, and select with a row position.
 */
package com.galderio.system.main;

public interface OnMainListViewFlushListener {
    void flush();

    void select(int position);
}
