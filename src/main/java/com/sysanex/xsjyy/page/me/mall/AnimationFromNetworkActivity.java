/*
 * A full-screen activity that plays one animation loaded from a path. When isSvga is set,
 * SVGAParser decodes it into an SVGAImageView created in code, and tapping that view goes back.
 * Otherwise ImageLoader plays it in an image view from a layout, and the activity finishes when
 * the animation ends. start and finish both pass 0, 0 to overridePendingTransition to suppress the
 * transition animation, and onDestroy stops any SVGA playback.
 */
package com.sysanex.xsjyy.page.me.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.hapin.xiaoshijie.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnimationFromNetworkActivity extends NetworkAwareActivity {
  SVGAImageView svgaView = null;
  /**
   * The parser is created when the activity is constructed, with the activity as its context.
   */
  SVGAParser svgaParser = new SVGAParser(this);
  private ImageView gifView;
  private String animPath = "";
  private boolean isSvga;

  /**
   * svgaView must already exist, because onComplete writes the decoded entity into it and starts
   * playback.
   */
  private void loadSvgaFromUrl() {
    try {
      // A malformed path is logged and a toast is shown. Nothing plays.
      URL url = new URL(animPath);
      svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
          svgaView.setVideoItem(svgaVideoEntity);
          svgaView.startAnimation();
        }

        @Override
        public void onError() {
          ToastUtil.show("播放失败");
        }
      });
    } catch (MalformedURLException e) {
      e.printStackTrace();
      ToastUtil.show("播放失败");
    }
  }

  public static void start(Context context, String animPath, boolean isSvga) {
    Intent intent = new Intent(context, AnimationFromNetworkActivity.class);
    intent.putExtra("anim_path", animPath);
    intent.putExtra("isSvgaAnim", isSvga);
    context.startActivity(intent);
    // The transition override applies only when the caller is an activity that has not been
    // destroyed.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (!activity.isDestroyed()) {
        activity.overridePendingTransition(0, 0);
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      animPath = getIntent().getStringExtra("anim_path");
      isSvga = getIntent().getBooleanExtra("isSvgaAnim", false);
    }
    if (isSvga) {
      // Created before loadSvgaFromUrl so that the decode callback has a view to fill.
      svgaView = new SVGAImageView(this);
      svgaView.setOnClickListener(view -> onBackPressed());
      svgaView.setBackgroundColor(getResources().getColor(R.color.press_mask));
      loadSvgaFromUrl();
      setContentView(svgaView);
    } else {
      setContentView(R.layout.layout_gif_anim);
      gifView = findViewById(R.id.iv_gif);
      // The callback finishes the activity when the animation ends, which closes the GIF path
      // without user input.
      ImageLoader.loadAnimated(this, animPath, gifView, -1, new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
          super.onAnimationEnd(drawable);
          finish();
        }
      });
    }

    StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent));
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // svgaView stays null on the GIF path, so this runs only for SVGA playback.
    if (svgaView != null) {
      svgaView.stopAnimation(true);
    }
  }
}
