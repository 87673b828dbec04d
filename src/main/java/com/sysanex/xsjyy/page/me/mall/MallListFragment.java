/*
 * Shows a grid of either paged catalogue items (cars or headwear, with prices) or the user's own
 * cars and headwear that can be worn, chosen by an integer passed through newInstance and read
 * back in onCreate. initViews creates the ViewModel, subscribes to its list and message streams,
 * then sets up the grid and builds the adapter for that type. loadData later starts a delayed
 * refresh, and the loading listener asks the ViewModel for data. Catalogue lists (types 1 and 2)
 * are paged and only keep a local single selection, which callers can read through the getSelected
 * methods. Owned lists (types 3 and 4) load in one request, and each tap wears, swaps or removes
 * an item through the ViewModel while copying the change into the cached user info. The ids of the
 * worn car and headwear are shared between the tap handlers and the list updates, so freshly
 * loaded items can be marked as worn.
 */
package com.sysanex.xsjyy.page.me.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.decorate.MallCarListBean;
import com.sysanex.xsjyy.data.decorate.MallHeadwareListBean;
import com.sysanex.xsjyy.data.user.Car;
import com.sysanex.xsjyy.data.user.Decoration;
import com.sysanex.xsjyy.page.BaseLazyFragment;
import com.sysanex.xsjyy.page.main.SingleCallbackManager;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one adapter and item list pair below is created and filled per instance, chosen by type;
 * the others stay empty.
 */
public class MallListFragment extends BaseLazyFragment {

    /**
     * Ids of the car and headwear being worn. loadSelectedIds seeds them from the cached user's
     * decorate JSON, and the owned-item tap handlers change them. Null means nothing is worn, so
     * the next tap calls applyDecoration instead of the swapping form of unDecorate.
     */
    private String selectedCarId, selectedHeadwearId;
    private MallViewModel viewModel;

    /**
     * Catalogue cars for type 1. The list is shared with the adapter, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private BaseRcvAdapter<MallCarListBean.ListBean> carListAdapter;
    private List<MallCarListBean.ListBean> carListItems = new ArrayList<>();
    private BaseRcvAdapter<MallHeadwareListBean.ListBean> headwareListAdapter;
    private List<MallHeadwareListBean.ListBean> headwareListItems = new ArrayList<>();
    /**
     * Cached user whose decoration fields updateDecorationCar and updateDecorationHeadwear
     * rewrite. It is set in loadSelectedIds and stays null if the cache holds no user.
     */
    private UserInfo userInfo;

    /**
     * The user's cars for type 3 and the user's headwear for the remaining types. The selection
     * flag on these items stands for what is currently worn.
     */
    private BaseRcvAdapter<Car> carAdapter;
    private List<Car> carItems = new ArrayList<>();
    private BaseRcvAdapter<Decoration> decorationAdapter;
    private List<Decoration> decorationItems = new ArrayList<>();

    private XRecyclerView recyclerView;
    /**
     * page is the next catalogue page to request. onRefresh resets it to 1 and every catalogue
     * response increments it, so after the first response page is 2 and onLoadMore asks for page
     * 2. pageSize goes unchanged with every paged request.
     */
    private int page = 1, pageSize = 15;
    /**
     * 1 means catalogue cars, 2 catalogue headwear, 3 own cars and 4 own headwear. It stays 0 when
     * the fragment was created without arguments.
     */
    private int type;

    /**
     * Builds the adapter for the current type and attaches it to recyclerView, so it must run
     * after recyclerView is found. Each holder inflates its item layout in getHolder, caches its
     * views in onCreateView, and rebinds text, size, image and click handling for each position in
     * refreshView. Type 0 or any value not matched falls into the last branch. The deprecation
     * suppression covers the Resources.getDrawable(int) call.
     */
    @SuppressWarnings("deprecation")
    private void initAdapter() {
        if (type == 1) {
            carListAdapter = new BaseRcvAdapter<MallCarListBean.ListBean>(getContext(), carListItems) {
                @Override
                protected BaseHolder getHolder(int type) {
                    return new BaseHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate
                            (R.layout.item_mall_car_list, null)) {
                        private RelativeLayout containerLayout;
                        private ImageView picView;
                        private TextView titleView, priceView, validityView;
                        private ImageView playAnimView;
                        private ImageView selectedView;

                        @Override
                        protected View onCreateView() {
                            containerLayout = mView.findViewById(R.id.container);
                            picView = mView.findViewById(R.id.item_pic);
                            titleView = mView.findViewById(R.id.item_title);
                            priceView = mView.findViewById(R.id.item_price);
                            validityView = mView.findViewById(R.id.item_validity);
                            playAnimView = mView.findViewById(R.id.item_play_anim);
                            selectedView = mView.findViewById(R.id.iv_selected);
                            TextView wearTagView = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        protected void refreshView(int position, Object item) {
                            MallCarListBean.ListBean listBean = (MallCarListBean.ListBean) item;
                            titleView.setText(listBean.getName());
                            int coin = listBean.getCoin();
                            // Zero or a negative coin count shows as free; otherwise, for example,
                            // 300 becomes "300金币".
                            if (coin <= 0) priceView.setText("免费");
                            else priceView.setText(coin + "金币");
                            int expire = listBean.getExpire();     // days
                            // A non-positive expiry shows as permanent; otherwise formatDays turns
                            // the count into days or whole years.
                            if (expire <= 0) validityView.setText("永久免费");
                            else validityView.setText(formatDays(expire));

                            // init item selected status
                            int width = DensityUtils.getScreenWidth(MallListFragment.this.getActivity()) -
                                    DensityUtils.dp2px(MallListFragment.this.getActivity(), 25 + 6);  // dp
                            // The card is half of the screen width minus 31dp. A 1080px screen at
                            // density 3 gives 1080 - 93 = 987 and a height of 493px. The cast
                            // requires the container's parent to be a FrameLayout.
                            int height = width / 2;
                            ((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).height = height;
                            ImageLoader.load(MallListFragment.this.getActivity(), listBean.getPic_url(), picView);
                            // The check mark follows the item's own flag, and only the tap handler
                            // below changes that flag.
                            selectedView.setVisibility(listBean.isSelected() ? View.VISIBLE : View.GONE);
                            // Tapping an unselected card clears every flag and selects the
                            // position captured at bind time, so at most one car is selected.
                            // Tapping the selected card leaves it selected. The full rebind
                            // redraws both the old and the new check mark.
                            containerLayout.setOnClickListener(v -> {
                                int size = carListItems.size();
                                if (!listBean.isSelected()) {
                                    for (int i = 0; i < size; i++) {
                                        carListItems.get(i).setSelected(false);
                                    }
                                    carListItems.get(position).setSelected(true);
                                }
                                notifyDataSetChanged();
                            });

                            // init animation
                            playAnimView.setVisibility(View.VISIBLE);
                            // The preview button opens the animation in a separate transparent
                            // screen through playAnimation.
                            playAnimView.setOnClickListener(v -> {
                                playAnimation(mContext, listBean.getAnimation_url(), true);
                            });
                        }

                        // Counts under 365 stay in days (30 gives "30天"). Larger counts are
                        // floored to whole years, so 400 gives "1年" and 730 gives "2年".
                        private String formatDays(int days) {
                            if (days < 365) {
                                return String.valueOf(days) + "天";
                            } else {
                                return days / 365 + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(carListAdapter);
        } else if (type == 3) {
            carAdapter = new BaseRcvAdapter<Car>(getContext(), carItems) {
                @Override
                protected BaseHolder getHolder(int type) {
                    return new BaseHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate
                            (R.layout.item_mall_car_list, null)) {
                        private RelativeLayout containerLayout;
                        private ImageView picView;
                        private TextView titleView, priceView, validityView;
                        private ImageView playAnimView;
                        private TextView wearTagView;

                        @Override
                        protected View onCreateView() {
                            containerLayout = mView.findViewById(R.id.container);
                            picView = mView.findViewById(R.id.item_pic);
                            titleView = mView.findViewById(R.id.item_title);
                            priceView = mView.findViewById(R.id.item_price);
                            validityView = mView.findViewById(R.id.item_validity);
                            playAnimView = mView.findViewById(R.id.item_play_anim);
                            ImageView selectedView = mView.findViewById(R.id.iv_selected);
                            wearTagView = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        protected void refreshView(int position, Object item) {
                            Car itemBean = (Car) item;
                            titleView.setText(itemBean.getName());
                            int coin = itemBean.getCoin();
                            if (coin <= 0) priceView.setText("免费");
                            else priceView.setText(coin + "金币");
                            long end_time = itemBean.getEnd_time();
                            // An end time of 0 means the item never expires; any other value is
                            // shown as a yyyy-MM-dd date through DateUtil.
                            if (end_time == 0) validityView.setText("永不过期");
                            else {
                                String s = DateUtil.format("yyyy-MM-dd", end_time);
                                validityView.setText(s);
                            }

                            // init item selected status
                            int width = DensityUtils.getScreenWidth(MallListFragment.this.getActivity()) -
                                    DensityUtils.dp2px(MallListFragment.this.getActivity(), 25 + 6);  // dp
                            // Uses the same half-width sizing as the catalogue car cards, so both
                            // car grids line up in two columns.
                            int height = width / 2;
                            ((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).height = height;
                            ImageLoader.load(MallListFragment.this.getActivity(), itemBean.getPic_url(), picView);
                            // For owned items the selection flag marks the car being worn, so it
                            // drives the worn tag instead of a check mark.
                            wearTagView.setVisibility(itemBean.isSelected() ?
                                    View.VISIBLE : View.GONE);
                            // The tap toggles wearing. On the worn car it clears every flag, calls
                            // unDecorate with no replacement and forgets selectedCarId. On any
                            // other car it selects only this position, then either swaps by
                            // passing the previous id and the new id to unDecorate, or calls
                            // applyDecoration when nothing was worn. selectedCarId is updated
                            // afterwards so the next tap picks the right call.
                            containerLayout.setOnClickListener(v -> {
                                int size = carItems.size();
                                if (itemBean.isSelected()) {    // fire undecorate action
                                    for (int i = 0; i < size; i++) {
                                        carItems.get(i).setSelected(false);
                                    }
                                    viewModel.unDecorate(itemBean.getId(), null);
                                    selectedCarId = null;
                                } else {    // fire decorate action
                                    for (int i = 0; i < size; i++) {
                                        carItems.get(i).setSelected(false);
                                    }
                                    carItems.get(position).setSelected(true);
                                    if (selectedCarId != null) {
                                        viewModel.unDecorate(selectedCarId, itemBean.getId());
                                    } else {    // no decorated, select one.
                                        viewModel.applyDecoration(itemBean.getId());
                                    }
                                    selectedCarId = itemBean.getId();
                                }

                                // update local info
                                boolean cleared = itemBean.isSelected();
                                // After the toggle, cleared actually holds whether this car is now
                                // worn. Its negation passes false for a newly worn car, which
                                // copies the car's details into the cached user, and true after
                                // removal, which stores null.
                                updateDecorationCar(!cleared, itemBean);

                                notifyDataSetChanged();
                            });

                            // init animation
                            playAnimView.setVisibility(View.VISIBLE);
                            playAnimView.setOnClickListener(v -> {
                                playAnimation(mContext, itemBean.getAnimation_url(), true);
                            });
                        }
                    };
                }
            };
            recyclerView.setAdapter(carAdapter);
        } else if (type == 2) {
            headwareListAdapter = new BaseRcvAdapter<MallHeadwareListBean.ListBean>(getContext(), headwareListItems) {

                @Override
                protected BaseHolder getHolder(int type) {
                    return new BaseHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate
                            (R.layout.item_mall_headware_list, null)) {

                        private FrameLayout picPanel;
                        private ImageView picView;
                        private TextView titleView, priceView, validityView;
                        private RelativeLayout containerView;

                        @Override
                        protected View onCreateView() {
                            picPanel = mView.findViewById(R.id.pic_panel);
                            picView = mView.findViewById(R.id.item_pic);
                            titleView = mView.findViewById(R.id.item_title);
                            priceView = mView.findViewById(R.id.item_price);
                            validityView = mView.findViewById(R.id.item_validity);
                            containerView = mView.findViewById(R.id.container);
                            TextView wearTagView = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @Override
                        protected void refreshView(int position, Object item) {
                            MallHeadwareListBean.ListBean listBean =
                                    (MallHeadwareListBean.ListBean) item;
                            titleView.setText(listBean.getName());
                            int coin = listBean.getCoin();
                            if (coin <= 0) priceView.setText("免费");
                            else priceView.setText(coin + "金币");
                            int expire = listBean.getExpire();     // days
                            if (expire <= 0) validityView.setText("永久免费");
                            else validityView.setText(formatDays(expire));

                            // init item selected status
                            int width = DensityUtils.getScreenWidth(MallListFragment.this.getContext()) -
                                    DensityUtils.dp2px(MallListFragment.this.getContext(), 86);  // dp
                            // The headwear picture panel is a third of the screen width minus
                            // 86dp. A 1080px screen at density 3 gives (1080 - 258) / 3 = 274px.
                            // The cast requires the panel's parent to be a RelativeLayout.
                            int height = width / 3;
                            ((RelativeLayout.LayoutParams) picPanel.getLayoutParams()).height = height;
                            // The selected item plays its animation, with -1 passed as the last
                            // argument; the others show the static picture. Because holders are
                            // reused, each bind picks one of the two.
                            if (listBean.isSelected()) {
                                ImageLoader.loadAnimation(mContext, listBean.getAnimation_url(),
                                        picView, -1);
                            } else {
                                ImageLoader.load(MallListFragment.this.getActivity(), listBean.getPic_url(), picView);
                            }
                            // The selected card gets the bg_selected background. The null branch
                            // clears it when a reused view binds an unselected item.
                            containerView.setBackground(listBean.isSelected() ?
                                    MallListFragment.this.getResources().getDrawable(R.drawable.bg_selected) :
                                    null);
                            // Same single-selection rule as the catalogue cars, done in one pass
                            // that flags only this position. Tapping the selected item keeps it
                            // selected.
                            containerView.setOnClickListener(v -> {
                                int size = headwareListItems.size();
                                if (!listBean.isSelected()) {
                                    for (int i = 0; i < size; i++) {
                                        if (i == position)
                                            headwareListItems.get(i).setSelected(true);
                                        else headwareListItems.get(i).setSelected(false);
                                    }
                                }
                                notifyDataSetChanged();
                            });
                        }

                        private String formatDays(int days) {
                            if (days < 365) {
                                return String.valueOf(days) + "天";
                            } else {
                                return days / 365 + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(headwareListAdapter);
        } else {    // me headwear
            // Reached for type 4 and for any type not handled above, including 0 when no argument
            // was supplied.
            decorationAdapter = new BaseRcvAdapter<Decoration>(getContext(), decorationItems) {

                @Override
                protected BaseHolder getHolder(int type) {
                    return new BaseHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate
                            (R.layout.item_mall_headware_list, null)) {

                        private FrameLayout picPanel;
                        private ImageView picView;
                        private TextView titleView, priceView, validityView;
                        private RelativeLayout containerView;
                        private TextView wearTagView;

                        @Override
                        protected View onCreateView() {
                            picPanel = mView.findViewById(R.id.pic_panel);
                            picView = mView.findViewById(R.id.item_pic);
                            titleView = mView.findViewById(R.id.item_title);
                            priceView = mView.findViewById(R.id.item_price);
                            validityView = mView.findViewById(R.id.item_validity);
                            containerView = mView.findViewById(R.id.container);
                            wearTagView = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        protected void refreshView(int position, Object item) {
                            Decoration itemBean = (Decoration) item;
                            titleView.setText(itemBean.getName());
                            int coin = itemBean.getCoin();
                            if (coin <= 0) priceView.setText("免费");
                            else priceView.setText(coin + "金币");
                            long end_time = itemBean.getEnd_time();
                            if (end_time == 0) validityView.setText("永不过期");
                            else {
                                String s = DateUtil.format("yyyy-MM-dd", end_time);
                                validityView.setText(s);
                            }

                            // init item selected status
                            int width = DensityUtils.getScreenWidth(MallListFragment.this.getContext()) -
                                    DensityUtils.dp2px(MallListFragment.this.getContext(), 86);  // dp
                            int height = width / 3;
                            ((RelativeLayout.LayoutParams) picPanel.getLayoutParams()).height = height;
                            // As in the catalogue headwear, the worn item animates and the rest
                            // show their picture.
                            if (itemBean.isSelected()) {
                                ImageLoader.loadAnimation(mContext, itemBean.getAnimation_url(), picView, -1);
                            } else {
                                ImageLoader.load(MallListFragment.this.getActivity(), itemBean.getPic_url(), picView);
                            }
                            wearTagView.setVisibility(itemBean.isSelected() ? View.VISIBLE : View.GONE);
                            // Mirrors the owned-car handler, using selectedHeadwearId. Tapping the
                            // worn item removes it; tapping another item swaps through unDecorate
                            // or applies it when nothing is worn. The result is then written into
                            // the cached user.
                            containerView.setOnClickListener(v -> {
                                int size = decorationItems.size();
                                if (itemBean.isSelected()) {    // fire undecorate action
                                    for (int i = 0; i < size; i++) {
                                        decorationItems.get(i).setSelected(false);
                                    }
                                    viewModel.unDecorate(itemBean.getId(), null);
                                    selectedHeadwearId = null;
                                } else {    // fire decorate action
                                    for (int i = 0; i < size; i++) {
                                        if (i == position)
                                            decorationItems.get(i).setSelected(true);
                                        else decorationItems.get(i).setSelected(false);
                                    }
                                    if (selectedHeadwearId != null) {
                                        viewModel.unDecorate(selectedHeadwearId, itemBean.getId());
                                    } else {    // no decorated, select one.
                                        viewModel.applyDecoration(itemBean.getId());
                                    }
                                    selectedHeadwearId = itemBean.getId();
                                }

                                // update local info
                                boolean cleared = itemBean.isSelected();
                                updateDecorationHeadwear(!cleared, itemBean);

                                notifyDataSetChanged();
                                // Unlike the car handler, this one fires the shared single
                                // callback after redrawing, so a listener elsewhere learns that
                                // the worn headwear changed.
                                SingleCallbackManager.getInstance().fireCallback();
                            });
                        }
                    };
                }
            };
            recyclerView.setAdapter(decorationAdapter);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type stored by newInstance under "tag"; without arguments type keeps its
        // default of 0.
        Bundle wrapper = getArguments();
        if (wrapper != null) {
            type = wrapper.getInt("tag");
        }
    }

    /**
     * Parses the cached user's decorate string as JSON. Its "car" and "headwear" members are
     * converted into beans, and each bean found supplies the matching selected id. When a
     * conversion gives null, that id is left as it was. A parse failure is only printed and
     * changes neither id.
     */
    private void loadSelectedIds() {
        userInfo = UserInfoCache.getInstance().getUserInfo();

        if (userInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo.getDecorate());
                UserInfo.CarBean carBean = com.galbevo.scaffold.json.JsonUtils.fromJson
                        (jsonObject.optString("car"), UserInfo.CarBean.class);
                UserInfo.HeadwearBean headwearBean = com.galbevo.scaffold.json.JsonUtils.fromJson
                        (jsonObject.optString("headwear"), UserInfo.HeadwearBean.class);
                if (carBean != null) selectedCarId = carBean.getId();
                if (headwearBean != null) selectedHeadwearId = headwearBean.getId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After 200 ms, and only if the activity still exists and is not finishing, this starts the
     * list's refresh; the loading listener set in initViews issues the requests. The check stops
     * the delayed task from touching a screen that is closing.
     */
    @Override
    protected void loadData() {
        // Refresh data after a short delay
        recyclerView.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                recyclerView.refresh();
            }
        }, 200);
    }

    /**
     * Returns the first catalogue car flagged as selected. It returns null when none is flagged or
     * the list is empty, for example on an instance of another type.
     */
    public MallCarListBean.ListBean getSelectedCarBean() {
        for (MallCarListBean.ListBean listBean : carListItems) {
            if (listBean.isSelected()) return listBean;
        }
        return null;
    }

    /**
     * Same scan over the catalogue headwear list, returning null when nothing is selected.
     */
    public MallHeadwareListBean.ListBean getSelectedHeadwareBean() {
        for (MallHeadwareListBean.ListBean headwareListBean : headwareListItems) {
            if (headwareListBean.isSelected()) return headwareListBean;
        }
        return null;
    }

    /**
     * Returns the owned car flagged as worn, or null when nothing is worn or this instance is not
     * type 3.
     */
    public Car getSelectedCar() {
        for (Car car : carItems) {
            if (car.isSelected()) return car;
        }
        return null;
    }

    /**
     * Returns the owned headwear flagged as worn, or null when none is.
     */
    public Decoration getSelectedDecoration() {
        for (Decoration decoration : decorationItems) {
            if (decoration.isSelected()) return decoration;
        }
        return null;
    }

    /**
     * Stores type under the "tag" key that onCreate reads back. Arguments are kept when the system
     * re-creates the fragment, so type survives that.
     */
    public static MallListFragment newInstance(int type) {
        MallListFragment listFragment = new MallListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_list;
    }

    @Override
    protected void initViews(View root) {
        // The ViewModel is scoped to this fragment, so each list instance gets its own streams and
        // requests.
        viewModel = ViewModelProviders.of(MallListFragment.this)
                .get(MallViewModel.class);
        // Subscribes to the list stream for this type. It needs the ViewModel, so it must come
        // after the line above.
        loadList(type);
        // Each message shows a toast and ends both the refresh and the load-more indicators, so a
        // failed request does not leave a spinner running.
        viewModel.getMessageLiveData().observe(getSelf(), hint -> {
            ToastUtil.show(hint);

            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });

        recyclerView = root.findViewById(R.id.recycler_view);
        // Car grids use 2 columns and headwear grids use 3, matching the half and third widths
        // computed in the holders.
        int layoutManagerCount = type == 1 || type == 3 ? 2 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), layoutManagerCount);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), 7);
        decoration.setType(1);
        recyclerView.addItemDecoration(decoration);
        // Must follow the recyclerView lookup above, because initAdapter attaches the adapter to
        // it.
        initAdapter();

        // init the information of the selected decoration
        loadSelectedIds();

        // onRefresh restarts paging at 1 for the catalogue types and reloads the whole owned list
        // for types 3 and 4. Any other type requests nothing.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (type == 1) {
                    viewModel.loadCarList(page, pageSize);
                } else if (type == 2) {
                    viewModel.loadHeadwearList(page, pageSize);
                } else if (type == 3) {
                    viewModel.loadCar();
                } else if (type == 4) {
                    viewModel.loadHeadwear();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more is only enabled for the catalogue types, so the else branch here
                // serves type 2. page already points past the last page loaded.
                if (type == 1) {
                    viewModel.loadCarList(page, pageSize);
                } else {
                    viewModel.loadHeadwearList(page, pageSize);
                }
            }
        });

        // Owned lists arrive in a single response, so load-more stays off for them. For the
        // catalogue types, later responses toggle it by page count.
        if (type == 3 || type == 4) {
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
    }

    /**
     * Writes the worn headwear into the cached user. When cleared is false it copies the id, name,
     * picture and animation into a new HeadwearBean; otherwise it stores null.
     */
    private void updateDecorationHeadwear(boolean cleared, Decoration decoration) {
        UserInfo.HeadwearBean headwear = new UserInfo.HeadwearBean();
        if (!cleared) {
            headwear.setId(decoration.getId());
            headwear.setName(decoration.getName());
            headwear.setPic_url(decoration.getPic_url());
            headwear.setAnimation_url(decoration.getAnimation_url());
            UserInfo.updateDecorationHeadwear(userInfo, headwear);
        } else {
            UserInfo.updateDecorationHeadwear(userInfo, null);
        }
    }

    /**
     * The car counterpart: when cleared is false it copies the car's id, name, picture and
     * animation into a CarBean, otherwise it stores null.
     */
    private void updateDecorationCar(boolean cleared, Car itemBean) {
        UserInfo.CarBean car = new UserInfo.CarBean();
        if (!cleared) {
            car.setId(itemBean.getId());
            car.setName(itemBean.getName());
            car.setPic_url(itemBean.getPic_url());
            car.setAnimation_url(itemBean.getAnimation_url());
            UserInfo.updateDecorationCar(userInfo, car);
        } else {
            UserInfo.updateDecorationCar(userInfo, null);
        }
    }

    /**
     * Observes the ViewModel stream for the given type and routes each value to the handler that
     * fills the matching list. Values for types outside 1 to 4 are ignored.
     */
    private void loadList(int type) {
        viewModel.getLiveData(type).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (type) {
                    case 1:
                        storeCarListEffectChange(o);
                        break;
                    case 2:
                        storeHeadwearListEffectChange(o);
                        break;
                    case 3:
                        meCarListEffectChange(o);
                        break;
                    case 4:
                        meHeadwearListEffectChange(o);
                        break;
                }
            }

            // Replaces the owned headwear list, treating null as empty, and flags the item whose
            // id equals selectedHeadwearId, so the worn tag and animation show after a reload.
            private void meHeadwearListEffectChange(Object o) {
                List<Decoration> list = (List<Decoration>) o;
                if (list == null) list = new ArrayList<>();
                decorationItems.clear();
                decorationItems.addAll(list);

                // marking the selected decoration in the list
                if (selectedHeadwearId != null) {
                    for (Decoration decoration : decorationItems) {
                        if (selectedHeadwearId.equals(decoration.getId())) {
                            decoration.setSelected(true);
                        }
                    }
                }

                decorationAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }

            // Replaces the owned car list, treating null as empty, and flags the car matching
            // selectedCarId, so the worn tag survives a refresh.
            private void meCarListEffectChange(Object o) {
                List<Car> list = (List<Car>) o;
                if (list == null) list = new ArrayList<>();
                carItems.clear();
                carItems.addAll(list);

                // marking the selected decoration in the list
                if (selectedCarId != null) {
                    for (Car car : carItems) {
                        if (selectedCarId.equals(car.getId())) {
                            car.setSelected(true);
                        }
                    }
                }

                carAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }

            // On page 1 the old items are dropped, so a refresh replaces the list instead of
            // appending to it. When currentPage reaches totalPage (for example 3 of 3), the list
            // shows no-more and load-more stops; otherwise load-more stays on. page is advanced
            // after every response, so the next onLoadMore asks for the following page.
            private void storeHeadwearListEffectChange(Object o) {
                MallHeadwareListBean mallHeadwareListBean = (MallHeadwareListBean) o;
                if (page == 1) {
                    headwareListItems.clear();
                }
                List<MallHeadwareListBean.ListBean> list = mallHeadwareListBean.getList();
                if (list == null) list = new ArrayList<>();
                if (mallHeadwareListBean.getPageInfo().getCurrentPage() >=
                        mallHeadwareListBean.getPageInfo().getTotalPage()) {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                }
                headwareListItems.addAll(list);
                headwareListAdapter.notifyDataSetChanged();
                page++;
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            // Same paging rules as the catalogue headwear handler, applied to the car catalogue
            // list and its adapter.
            private void storeCarListEffectChange(Object o) {
                MallCarListBean mallCarListBean = (MallCarListBean) o;
                if (page == 1) {
                    carListItems.clear();
                }
                List<MallCarListBean.ListBean> list = mallCarListBean.getList();
                if (list == null) list = new ArrayList<>();
                if (mallCarListBean.getPageInfo().getCurrentPage() >=
                        mallCarListBean.getPageInfo().getTotalPage()) {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                }
                carListItems.addAll(list);
                carListAdapter.notifyDataSetChanged();
                page++;
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Opens AnimationFromNetworkActivity for the given URL; the transparent flag is passed through
     * unchanged.
     */
    private void playAnimation(Context context, String animUrl, boolean transparent) {
        AnimationFromNetworkActivity.start(context, animUrl, transparent);
    }

}
