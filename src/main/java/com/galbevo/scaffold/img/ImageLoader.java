/*
 * The ImageView overloads fill in default ids, skip views whose activity is destroyed, and then
 * build a single Glide request through options. options attaches a placeholder or error drawable
 * only for positive ids. The display path adds a listener that sets up GIF looping before Glide
 * shows the drawable. loadImage sends the result to a plain View's background instead of an
 * ImageView.
 */
package com.galbevo.scaffold.img;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images by URL with Glide. A placeholder or error id of -1 (or 0) means none; the ids may
 * be drawables or colors. Animated images (GIF) can loop a set number of times and report their
 * end to an {@link Animatable2Compat.AnimationCallback}.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView view) {
        // A value of -1 for both ids means no placeholder while loading and nothing special on
        // failure.
        load(context, url, view, -1, -1);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        // One id serves as both the loading placeholder and the error image.
        load(context, url, view, placeholder, placeholder);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error) {
        // Checks the view's own activity, not the context passed in, because that activity decides
        // whether the load can be shown.
        if (destroyed(view)) {
            return;
        }
        into(Glide.with(context), url, view, placeholder, error);
    }

    public static void load(Fragment fragment, String url, ImageView view) {
        load(fragment, url, view, -1, -1);
    }

    public static void load(Fragment fragment, String url, ImageView view, int placeholder) {
        load(fragment, url, view, placeholder, placeholder);
    }

    public static void load(Fragment fragment, String url, ImageView view, int placeholder, int error) {
        if (destroyed(view)) {
            return;
        }
        // Glide.with(fragment) ties the request to the fragment's lifecycle, so it pauses and
        // clears with the fragment rather than the whole activity.
        into(Glide.with(fragment), url, view, placeholder, error);
    }

    public static void loadWithDefault(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder);
    }

    public static void display(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder);
    }

    /**
     * Shows an animated image that plays loopCount times (-1 forever) and then calls back.
     */
    public static void display(Context context, String url, ImageView view, int placeholder,
                               int loopCount, Animatable2Compat.AnimationCallback callback) {
        if (destroyed(view)) {
            return;
        }
        // The placeholder id is used for the error state as well; no separate error id is accepted
        // here.
        RequestBuilder<Drawable> builder = options(Glide.with(context).load(url), placeholder, placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable, if any.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Only GIF results are configured. For a static image the loop count is
                        // ignored and the callback is never registered, so it never fires.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gif = (GifDrawable) resource;
                            // This must be set before Glide hands the drawable to the view,
                            // because the ImageView target starts the animation as soon as it
                            // receives it.
                            gif.setLoopCount(loopCount);
                            if (callback != null) {
                                gif.registerAnimationCallback(callback);
                            }
                        }
                        // Returning false lets Glide deliver the resource to the ImageView as
                        // usual; returning true would leave the view empty.
                        return false;
                    }
                });
        builder.into(view);
    }

    public static void displayHeadwear(Context context, String url, ImageView view, int placeholder) {
        // Loops the animation forever with no end callback, since an endless animation never ends.
        display(context, url, view, placeholder, GifDrawable.LOOP_FOREVER, null);
    }

    public static void loadAnimation(Context context, String url, ImageView view, int placeholder) {
        display(context, url, view, placeholder, GifDrawable.LOOP_FOREVER, null);
    }

    /** Plays the animated image once, then calls back. */
    public static void loadAnimated(Context context, String url, ImageView view, int placeholder,
                                    Animatable2Compat.AnimationCallback callback) {
        // A loop count of 1 plays the GIF a single time, after which the registered callback's
        // onAnimationEnd can run.
        display(context, url, view, placeholder, 1, callback);
    }

    /** Loads the image as the view's background. */
    public static void loadImage(Context context, String url, View view) {
        if (destroyed(view)) {
            return;
        }
        // A CustomViewTarget is used because the image goes to any View's background, not to an
        // ImageView's content.
        Glide.with(context).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            // On failure the view's current background is left as it was.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** True when the view's screen is destroyed: Glide refuses a load for it, and nobody would see it. */
    private static boolean destroyed(View view) {
        Context context = view.getContext();
        // Walks down nested wrappers such as a themed context until it reaches an Activity or a
        // context that wraps nothing more.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context that never resolves to an Activity, such as the application context, is
        // treated as not destroyed, so the load goes ahead.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    private static void into(RequestManager manager, String url, ImageView view, int placeholder, int error) {
        options(manager.load(url), placeholder, error).into(view);
    }

    private static RequestBuilder<Drawable> options(RequestBuilder<Drawable> builder, int placeholder, int error) {
        // Only positive ids are applied, so both -1 and 0 mean that no placeholder or error
        // drawable is set.
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error > 0) {
            builder = builder.error(error);
        }
        return builder;
    }
}
