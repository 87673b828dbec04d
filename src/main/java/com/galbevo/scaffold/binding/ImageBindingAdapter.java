package com.galbevo.scaffold.binding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

/**
 * Data binding adapter: {@code app:imageUrl} with an optional {@code app:placeholder} drawable,
 * also shown when loading fails.
 */
public final class ImageBindingAdapter {

    private ImageBindingAdapter() {
    }

    @BindingAdapter(value = {"imageUrl", "placeholder"}, requireAll = false)
    public static void setImageUrl(ImageView view, String url, Drawable placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
