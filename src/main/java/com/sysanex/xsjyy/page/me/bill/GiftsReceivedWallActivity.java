/*
 * An activity that shows a four-column grid of received gifts, either the current user's own wall
 * or another user's wall named by the userId extra. onCreate sets up the binding and
 * GiftWallViewModel before initView runs. initView reads the extras, has loadGifts observe the
 * matching live-data type, and routes view-model messages to a toast. It then builds the grid
 * adapter over the gifts list and starts a refresh whose listener calls the matching loader. A
 * delivered list replaces the grid contents, and both results and errors end the refresh
 * indicator.
 */
package com.sysanex.xsjyy.page.me.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.databinding.GiftsReceivedBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GiftsReceivedWallActivity extends NetworkAwareActivity {
  private GiftsReceivedBinding binding;
  private GiftWallViewModel viewModel;
  /**
   * The adapter is built over this same list, and loadGifts changes it in place rather than
   * replacing it, so notifyDataSetChanged shows the new contents.
   */
  private List<Gift> gifts = new ArrayList<>();
  private BaseRcvAdapter<Gift> adapter;
  private boolean isMine;
  private String userId;

  /**
   * Needs binding and viewModel to be set already. The extras are read first because isMine
   * chooses both the live-data type observed and the loader that the refresh listener calls.
   */
  protected void initView() {
    if (getIntent() != null) {
      // Defaults to true, so an intent without this extra shows the current user's own wall.
      isMine = getIntent().getBooleanExtra("isMine", true);
      userId = getIntent().getStringExtra("userId");
    }
    binding.backIcon.setOnClickListener(v -> onBackPressed());
    // Type 0 matches what loadGiftWall posts and type 1 matches what loadTargetGiftWall posts; the
    // own wall also hides the give-gifts text.
    if (isMine) {
      loadGifts(0);
      binding.giveGiftsText.setVisibility(View.GONE);
    } else {
      loadGifts(1);
    }
    viewModel.getMessageLiveData().observe(getActivity(), new Observer<String>() {
      @Override
      public void onChanged(String s) {
        ToastUtil.show(s);
        // A failed load also has to stop the refresh indicator, but this is skipped once the
        // activity is finishing.
        if (!isFinishing()){
          binding.giftsRecycler.refreshComplete();
        }
      }
    });
    // Four columns, with an 8 spacing applied in include-edge mode so the outer edges get spacing
    // too.
    GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
    binding.giftsRecycler.setLayoutManager(linearLayoutManager);
    SpaceItemDecoration gridSpaceDecoration = new SpaceItemDecoration(this, 8);
    gridSpaceDecoration.setMode(SpaceItemDecoration.TYPE_INCLUDE_EDGE);
    binding.giftsRecycler.addItemDecoration(gridSpaceDecoration);

    adapter = new BaseRcvAdapter<Gift>(this, gifts) {
      @Override
      protected BaseHolder<Gift> getHolder(int viewType) {
        return new BaseHolder<Gift>(LayoutInflater.from(mContext)
                .inflate(R.layout.item_gift_wall, null)) {
          private ImageView coverView;
          private TextView nameView;
          private TextView valueView;

          @Override
          protected void refreshView(int layoutPosition, final Gift gift) {
            ImageLoader.load(mContext, gift.getPic_url(), coverView);
            nameView.setText(gift.getGift_name());
            // A null count shows "0"; any other count is prefixed, so 5 shows "×5".
            valueView.setText(gift.getNum()==null ? "0":"×"+gift.getNum());
          }

          @Override
          protected View onCreateView() {
            coverView = mView.findViewById(R.id.gift_item_cover);
            nameView = mView.findViewById(R.id.gift_item_name);
            valueView = mView.findViewById(R.id.gift_item_value);
            return mView;
          }
        };
      }
    };
    binding.giftsRecycler.setAdapter(adapter);
    // A pull refreshes the whole list. Paging is off: onLoadMore is empty and load-more is
    // disabled below.
    binding.giftsRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        if (isMine) {
          viewModel.loadGiftWall();
        } else {
          viewModel.loadTargetGiftWall(userId);
        }
      }

      @Override
      public void onLoadMore() {

      }
    });
    binding.giftsRecycler.setLoadingMoreEnabled(false);
    // Nothing here calls a loader directly, so the first fetch relies on this refresh reaching
    // onRefresh.
    binding.giftsRecycler.refresh();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_gifts_received);
    viewModel = ViewModelProviders.of(this).get(GiftWallViewModel.class);
    binding.setViewModel(viewModel);

    StatusBarUtil.addStatusbarHeight(this, binding.topPanel);
    StatusBarUtil.setColor(this, Color.TRANSPARENT);
    initView();
  }

  /**
   * When isMine is true, userId is never read, so callers may pass null.
   */
  public static void start(Context context, boolean isMine, String userId) {
    Intent intent = new Intent(context, GiftsReceivedWallActivity.class);
    intent.putExtra("isMine", isMine);
    intent.putExtra("userId", userId);
    context.startActivity(intent);
  }

  /**
   * Both branches do the same work, and a type other than 0 or 1 is ignored. A null or empty
   * result only ends the refresh, which leaves the previously shown gifts in place.
   */
  private void loadGifts(final int type) {
    viewModel
            .getLiveData(type).observe(getActivity(), new Observer() {
      @Override
      public void onChanged(Object obj) {
        if (type == 0) {
          // 我的礼物
          List<Gift> recvGifts = (List<Gift>) obj;
          if (recvGifts == null) {
            binding.giftsRecycler.refreshComplete();
            return;
          }
          if (recvGifts.isEmpty()) {
           binding.giftsRecycler.refreshComplete();
            return;
          } else {
            gifts.clear();
            gifts.addAll(recvGifts);
            adapter.notifyDataSetChanged();
            binding.giftsRecycler.refreshComplete();
          }
        } else if (type == 1) {
          // ta的礼物
          List<Gift> recvGifts = (List<Gift>) obj;
          if (recvGifts == null) {
           binding.giftsRecycler.refreshComplete();
            return;
          }
          if (recvGifts.isEmpty()) {
           binding.giftsRecycler.refreshComplete();
            return;
          } else {
            gifts.clear();
            gifts.addAll(recvGifts);
            adapter.notifyDataSetChanged();
           binding.giftsRecycler.refreshComplete();
          }
        }
      }
    });
  }
}
