/*
 * Takes a list of URLs and a start index from the intent and builds one ViewPager page per URL.
 * Each page is loaded by Glide and shows a loading view until the load ends. A "position/total"
 * hint follows the selected page. The PagerAdapter creates and removes pages as the user swipes.
 */
package com.galbevo.scaffold.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over image URLs with an "n/total" hint. Tapping an image or back closes it.
 */
public class ImgPreviewAc extends BaseActivity {
    private List<String> urls;

    public static void start(Activity activity, List<String> urls, int index) {
        // Copied into a new ArrayList because putStringArrayListExtra accepts only ArrayList,
        // whatever List the caller passes.
        activity.startActivity(new Intent(activity, ImgPreviewAc.class)
                .putStringArrayListExtra("urls", new ArrayList<>(urls))
                .putExtra("index", index));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.img_preview_ac);
        urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = findViewById(ViewIds.img_preview_vp);
        TextView indexHint = findViewById(ViewIds.img_preview_index_hint);
        findViewById(ViewIds.img_preview_back_layout).setOnClickListener(v -> finish());

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the inflated page view itself as the page key, so
                // matching is by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View item = getLayoutInflater().inflate(LayoutIds.img_preview_item, container, false);
                ImageView imageView = item.findViewById(ViewIds.img_preview_item_content);
                View loading = item.findViewById(ViewIds.img_preview_item_loading);
                // A tap on any page closes the whole preview.
                imageView.setOnClickListener(v -> finish());
                Glide.with(ImgPreviewAc.this).load(urls.get(position)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        // Returning false lets Glide still deliver the image or its error handling
                        // to the ImageView; the listener only hides the loading view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
                // The page is attached to the container here and detached in destroyItem, so the
                // adapter owns that attachment.
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so the third page of five reads "3/5".
                indexHint.setText((position + 1) + "/" + urls.size());
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // Set directly because going to page 0, which is already current, fires no onPageSelected;
        // index 2 of 5 shows "3/5" straight away.
        indexHint.setText((index + 1) + "/" + urls.size());
        // false jumps to the start page without animating through the pages before it.
        pager.setCurrentItem(index, false);
    }
}
