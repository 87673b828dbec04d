/*
 * Exposes each layout resource id of the library as a plain int constant, copied from R.layout
 * when the class is initialized, so callers can name a layout without touching R directly.
 */
package com.galbevo.scaffold;

/**
 * Int aliases of the library's layouts, in the ViewIds style: each field equals the R.layout entry
 * of the same name.
 */
public final class LayoutIds {
    /**
     * The value is whatever id the resource build assigned; it is not a fixed number and can
     * change between builds, so it should not be persisted.
     */
    public static final int base_dialog = R.layout.base_dialog;
    public static final int bottom_navigation_item = R.layout.bottom_navigation_item;
    public static final int choose_img_ac = R.layout.choose_img_ac;
    public static final int img_preview_ac = R.layout.img_preview_ac;
    public static final int img_preview_item = R.layout.img_preview_item;
    public static final int permission_ac = R.layout.permission_ac;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int scan_layout = R.layout.scan_layout;
    public static final int setting_item_layout = R.layout.setting_item_layout;
    public static final int setting_toggle_layout = R.layout.setting_toggle_layout;
    public static final int title_layout = R.layout.title_layout;
    public static final int txt_txt_layout = R.layout.txt_txt_layout;
    public static final int web_ac = R.layout.web_ac;
}
