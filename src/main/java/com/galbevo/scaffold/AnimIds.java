package com.galbevo.scaffold;

/**
 * Int aliases of the animations used by FragmentUtils, in the ViewIds style.
 */
public final class AnimIds {
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_up = R.anim.slide_up;
}
