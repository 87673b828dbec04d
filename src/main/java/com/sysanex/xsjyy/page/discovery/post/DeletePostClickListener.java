/*
 * Handles a tap by popping the fragment tagged "del_post" from the fragment manager of the owner's
 * adapter's fragment, reached through the owner held since construction.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.view.View;

import com.galbevo.scaffold.util.dialog.FragmentUtils;

class DeletePostClickListener implements View.OnClickListener {

    final PostListItemOwner owner;

    DeletePostClickListener(PostListItemOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FragmentUtils.popFragment(owner.adapter.fragment.fragmentManager, "del_post");
    }

}
