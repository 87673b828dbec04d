package com.sysanex.xsjyy.im.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.sysanex.xsjyy.im.attachment.SingleContentAttachment;
import com.sysanex.xsjyy.im.attachment.SinglePostContent;
import com.sysanex.xsjyy.page.discovery.post.PostDetailActivity;

import java.util.List;

/**
 * Chat row of a shared post (custom message type 7): the post's first picture and its text; a tap
 * opens the post.
 */
public class SinglePostViewHolder extends MsgViewHolderBase {

    private ImageView picView;
    private TextView contentView;
    private SinglePostContent post;

    @Override
    protected int getContentResId() {
        // A framework row of an icon and a text is all the card needs.
        return android.R.layout.activity_list_item;
    }

    @Override
    protected void inflateContentView() {
        picView = findViewById(android.R.id.icon);
        contentView = findViewById(android.R.id.text1);
    }

    @Override
    protected void bindContentView() {
        post = null;
        if (message.getAttachment() instanceof SingleContentAttachment) {
            post = JsonUtils.fromJson(((SingleContentAttachment) message.getAttachment()).getContent(), SinglePostContent.class);
        }
        contentView.setText(post != null ? post.getContent() : null);
        String pic = firstPicture(post != null ? post.getPic_url() : null);
        if (pic != null) {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.load(context, pic, picView, R.drawable.empty_img);
        } else {
            picView.setVisibility(View.GONE);
        }
    }

    /**
     * pic_url holds a JSON array of urls, as on a post.
     */
    private static String firstPicture(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }
        List<String> urls = JsonUtils.fromJson(picUrl, TypeBuilder.of(List.class).addTypeArgument(String.class).build());
        return urls != null && !urls.isEmpty() ? urls.get(0) : null;
    }

    @Override
    protected void onItemClick() {
        if (post != null && !TextUtils.isEmpty(post.getPosts_id()) && context instanceof Activity) {
            PostDetailActivity.startFromActivity((Activity) context, post.getPosts_id(), -1);
        }
    }
}
