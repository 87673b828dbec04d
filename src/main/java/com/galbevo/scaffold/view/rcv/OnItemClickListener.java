/*
 * Callback for a click on a list row, giving its item and position.
 */
package com.galbevo.scaffold.view.rcv;

public interface OnItemClickListener<T> {
    void onItemClicked(T item, int position);
}
