/*
 * Shared view-type codes for fetching, header, loading and footer rows, plus lookups for header
 * count and item view type.
 */
package com.sysanex.xsjyy.im.view;

public interface IRecyclerView {
    int FETCHING_VIEW = 0x0001000;
    int HEADER_VIEW = 0x0001001;

    int LOADING_VIEW = 0x0001002;

    int FOOTER_VIEW = 0x0001003;

    int getHeaderLayoutCount();

    int getItemViewType(int position);
}
