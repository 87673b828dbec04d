package com.galbevo.scaffold.page.common.chooseimg;

/**
 * Asks ChooseImgAc for a square image of size x size px, cut from the centre of the picked one.
 */
public class CropConfig {
    private final int size;

    public CropConfig(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
