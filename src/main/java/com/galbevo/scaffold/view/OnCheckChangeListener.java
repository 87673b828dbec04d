package com.galbevo.scaffold.view;

/**
 * Told when a toggle is tapped, with the state it had before the tap.
 */
public interface OnCheckChangeListener {
    /**
     * @return true when the listener handles the state itself; false lets the toggle flip
     */
    boolean onCheckChanged(boolean isChecked);
}
