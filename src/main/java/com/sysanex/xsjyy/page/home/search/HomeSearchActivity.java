/*
 * Runs a user search screen: a start panel shows tappable past keywords and recently opened users,
 * and a result panel pages through search results. doSearch checks the typed keyword, moves it to
 * the front of the history, shows the result panel and triggers the result list's refresh. The
 * list's loading listener asks the view model for a page. The observer registered by loadUsers(0)
 * fills resultUsers and advances page. History and recent users are written through SpHelper in
 * onStop and read back at the end of initView. setSearching switches between the two panels and
 * resets paging when leaving results.
 */
package com.sysanex.xsjyy.page.home.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.sysanex.xsjyy.databinding.HomeSearchBinding;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.search.SearchHistoryBean;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.util.InputValidator;
import com.sysanex.xsjyy.util.SpHelper;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.room.IDView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/* 搜索首页 */
public class HomeSearchActivity extends NetworkAwareActivity {

    private HomeSearchBinding binding;
    private HomeSearchViewModel viewModel;

    /**
     * Past keywords, newest first; doSearch keeps at most 10 entries.
     */
    private List<SearchHistoryBean> historyList = new ArrayList<>();
    private BaseRcvAdapter<SearchHistoryBean> historyAdapter;

    /**
     * Users opened from the results, oldest first; the result click handler appends here, so the
     * list can reach 21 entries before its oldest one is dropped.
     */
    private List<UserInfo> recentUsers = new ArrayList<>();
    private BaseRcvAdapter<UserInfo> recentAdapter;

    /**
     * Rows from every page loaded so far for the current keyword; cleared when page 1 arrives and
     * when leaving search mode.
     */
    private List<UserInfo> resultUsers = new ArrayList<>();
    private BaseRcvAdapter<UserInfo> resultAdapter;

    /**
     * Trimmed text of the last search that passed the checks; the loading listener sends it with
     * each page request.
     */
    private String keyword;
    /**
     * True while the result panel is shown; the right action text and back press both check it to
     * leave search mode.
     */
    private boolean searching;
    /**
     * Next page to request. Starts at 1, goes up by one after each non-empty batch, and returns to
     * 1 on refresh and when search mode ends.
     */
    private int page = 1;
    /**
     * Also the full-page threshold: a batch with fewer rows than this turns load-more off.
     */
    private int pageSize = 15;   // 每页数据个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_search);
        viewModel = ViewModelProviders.of(this).get(HomeSearchViewModel.class);
        // Gives the layout's binding expressions access to the view model.
        binding.setViewModel(viewModel);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        // Must run after binding and viewModel are set, because the adapters, listeners and
        // observer built in it use both.
        initView();
    }

    private void initView() {
        //历史列表
        FlexboxLayoutManager lm = new FlexboxLayoutManager(this);
        lm.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        lm.setFlexWrap(FlexWrap.WRAP); //设置是否换行
        lm.setJustifyContent(JustifyContent.FLEX_START);  //设置项目内容的对齐方式
        binding.historyRecycler.setLayoutManager(lm);
        // Keyword chips laid out left to right and wrapping onto new rows.
        historyAdapter = new BaseRcvAdapter<SearchHistoryBean>(this, historyList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_history, null)) {
                    private LinearLayout container;
                    private TextView wordView;

                    @Override
                    protected View onCreateView() {
                        container = mView.findViewById(R.id.container);
                        wordView = mView.findViewById(R.id.tv_word);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object object) {
                        SearchHistoryBean bean = (SearchHistoryBean) object;
                        wordView.setText(bean.getKeyword());
                        container.setOnClickListener(v -> {
                            container.setBackground(HomeSearchActivity.this.getResources().getDrawable(R.drawable.bg_home_search_history_selected));
                            wordView.setTextColor(HomeSearchActivity.this.getResources().getColor(R.color.white));
                        });

                        // Tapping a chip copies its keyword into the input and searches again,
                        // which also moves that keyword to the front of the history.
                        container.setOnClickListener(v -> {
                            binding.searchInput.setText(bean.getKeyword());
                            doSearch();
                        });
                    }
                };
            }
        };
        binding.historyRecycler.setAdapter(historyAdapter);

        // Removes the stored history as well as the shown list; onStop later writes the now empty
        // list back under the same key.
        binding.clearHistoryText.setOnClickListener(v -> {
            SpHelper.remove(this, "sp_search_key_word");
            historyList.clear();
            historyAdapter.notifyDataSetChanged();
        });

        // 经常访问、最近搜索
        recentAdapter = new BaseRcvAdapter<UserInfo>(this, recentUsers) {
            @Override
            protected BaseHolder<UserInfo> getHolder(int viewType) {
                return new BaseHolder<UserInfo>(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_recently, null)) {

                    private CircleImageView avatar;
                    private TextView nick;

                    @Override
                    protected void refreshView(int position, UserInfo object) {
                        ImageLoader.load(mContext, object.getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        nick.setText(object.getNick());
                        mView.setOnClickListener(v -> {
                            // Marks the profile as the viewer's own when the cached account equals
                            // the row's uid.
                            boolean isMine = TextUtils.equals(UserInfoCache.getInstance().getAccount(), object.getUid());
                            PersonalCenterActivity.launch(mContext, isMine, object.getUid());
                        });
                    }

                    @Override
                    protected View onCreateView() {
                        avatar = mView.findViewById(R.id.item_avatar);
                        nick = mView.findViewById(R.id.item_nick);
                        return mView;
                    }
                };
            }
        };

        // Recent users scroll horizontally in a single row.
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(this);
        recentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recentRecycler.setLayoutManager(recentLayoutManager);
        binding.recentRecycler.setAdapter(recentAdapter);

        // 用户搜索结果列表
        resultAdapter = new BaseRcvAdapter<UserInfo>(this, resultUsers) {
            @Override
            protected BaseHolder<UserInfo> getHolder(int viewType) {
                return new BaseHolder<UserInfo>(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_result, null)) {
                    private CircleImageView avatar;
                    private TextView nick;
                    private MaterialButton actionButton;
                    private ImageView genderIcon;
                    private IDView idView;

                    @Override
                    protected void refreshView(int position, UserInfo object) {
                        // Skips binding when the position falls outside resultUsers, for example
                        // after the list was cleared. The row data is then read by position from
                        // resultUsers.
                        if (position < 0 || position > resultUsers.size() - 1) {
                            return;
                        }
                        UserInfo userInfo = resultUsers.get(position);
                        ImageLoader.load(mContext, userInfo.getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        nick.setText(userInfo.getNick());
                        genderIcon.setImageResource(UserInfo.isMale(userInfo) ? R.drawable.male : R.drawable.female);

                        // When this field is non-empty, it replaces the number as the shown id and
                        // switches the IDView through setLiang(true); otherwise the number is
                        // shown.
                        String liangHao = object.getLianghao();
                        idView.setLiang(!TextUtils.isEmpty(liangHao));
                        String idText = TextUtils.isEmpty(liangHao) ? object.getNumber() : liangHao;
                        idView.setData(com.galbevo.scaffold.format.IdFormatter.format(idText));

                        // The follow button is hidden on the viewer's own row and when the follow
                        // state is null. Otherwise 1 shows an unfollow action and any other value
                        // shows a follow action.
                        boolean isMine = TextUtils.equals(UserInfoCache.getInstance().getAccount(), userInfo.getUid());
                        if (isMine) {
                            actionButton.setVisibility(View.INVISIBLE);
                        } else if (userInfo.getIs_follow() == null) {
                            actionButton.setVisibility(View.INVISIBLE);
                        } else {
                            boolean isFollow = userInfo.getIs_follow() == 1;
                            if (isFollow) {
                                actionButton.setText("取消关注");
                                actionButton.setOnClickListener(view -> unfollow(userInfo.getUid(), actionButton, position, position));
                            } else {
                                actionButton.setText("+关注");
                                actionButton.setOnClickListener(view -> follow(userInfo.getUid(), actionButton, position, position));
                            }
                        }

                        // Opens the profile with request code 7012; onActivityResult reloads the
                        // results when the profile returns RESULT_OK. The user is added to the
                        // recent list only if contains, which uses UserInfo.equals, finds no
                        // match.
                        mView.setOnClickListener(view -> {
                            PersonalCenterActivity.launchForResult((Activity) mContext, isMine, userInfo.getUid(), 7012);
                            if (!recentUsers.contains(userInfo)) {
                                if (recentUsers.size() > 20) {
                                    recentUsers.remove(0);
                                }
                                recentUsers.add(userInfo);
                                recentAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    protected View onCreateView() {
                        avatar = mView.findViewById(R.id.item_avatar);
                        nick = mView.findViewById(R.id.item_nick);
                        actionButton = mView.findViewById(R.id.item_action);
                        genderIcon = mView.findViewById(R.id.home_search_result_item_gender);
                        idView = mView.findViewById(R.id.home_search_result_item_id);
                        return mView;
                    }

                    private void follow(String uid, MaterialButton button, int index, int resulIndex) {
                        FollowRepository.getInstance().addFollow(uid, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(List<Void> list) {
                                button.setText("取消关注");
                                // The row's index is found again by uid because the list may have
                                // been reloaded while the request was in progress.
                                // notifyItemChanged rebinds the row, so both the label and the
                                // click action switch to unfollow.
                                int current = indexOfResultUser(uid);
                                if (current >= 0) {
                                    resultUsers.get(current).setIs_follow(1);
                                    resultAdapter.notifyItemChanged(current);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }

                    private void unfollow(String uid, MaterialButton button, int index, int resultIndex) {
                        FollowRepository.getInstance().deleteFollow(uid, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(List<Void> list) {
                                button.setText("+关注");
                                // Same lookup by uid as in follow; the rebind switches the row
                                // back to a follow action.
                                int current = indexOfResultUser(uid);
                                if (current >= 0) {
                                    resultUsers.get(current).setIs_follow(0);
                                    resultAdapter.notifyItemChanged(current);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }
                };
            }
        };
        binding.resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.resultRecycler.setAdapter(resultAdapter);
        // A refresh always restarts at page 1. Load-more sends the current page, which the
        // observer has already advanced past the last batch it received.
        binding.resultRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                viewModel.searchUsers(keyword, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                viewModel.searchUsers(keyword, page, pageSize);
            }
        });
        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the keyboard's send action, which arrives without a KeyEvent, or a
                // hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // soft keyboard actions come without a key event
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        doSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the input holds non-blank text.
                if (s.toString().trim().length() > 0) {
                    binding.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Empties the input and the stored keyword; the panel and any shown results stay as they
        // are.
        binding.clearIcon.setOnClickListener(v -> {
            binding.searchInput.setText("");
            keyword = "";
        });

        binding.rightActionText.setText(searching ? "取消" : "搜索");
        binding.rightActionText.setOnClickListener(v -> {
            if (searching) {
                setSearching(false);
            } else {
                doSearch();
            }
        });
        // The observer must exist before the first search, or the first page's result would go to
        // a LiveData nobody watches. setSearching(false) then shows the start panel, and
        // restoreCache runs last because it notifies the adapters created above.
        loadUsers(0);
        setSearching(false);

        restoreCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are reloaded only when the profile started from a result row (code 7012) returns
        // RESULT_OK. The listener's onRefresh is called directly, so the reload starts at page 1
        // with the same keyword.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 7012) {
            binding.resultRecycler.getLoadingListener().onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only a second press, from the start panel, closes the
        // screen.
        if (searching) {
            setSearching(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // 缓存搜索历史和经常访问
        saveCache();
        super.onStop();
    }

    private void doSearch() {
        // The keyboard is hidden before validation, so it closes even when the search is rejected.
        InputValidator.setKeyboardVisible(this, binding.searchInput, false);
        keyword = binding.searchInput.getText().toString().trim();
        // A blank or whitespace-only input shows the hint toast and leaves the panels unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showLongToast(this, getResources().getString(R.string.home_searvh_hint));
            return;
        }
        // Keywords rejected by the forbidden-word checker show a toast and are neither searched
        // nor added to the history.
        boolean allowed = ForbiddenWordChecker.getInstance().isValid(keyword);
        if (!allowed) {
            ToastUtil.show(R.string.forbidden_invalid_hint);
            return;
        }

        setSearching(true);
        SearchHistoryBean historyBean = new SearchHistoryBean(keyword);
        // indexOf relies on SearchHistoryBean.equals. For example, a new keyword with 10 entries
        // stored drops the last entry, leaving 9, then is inserted at the front, giving 10. A
        // keyword already at index 3 is removed and reinserted at index 0, so the size stays the
        // same.
        int index = historyList.indexOf(historyBean);
        /*
        添加历史。1.第一次搜索，直接添加该记录 2.之前搜索过，则移除该记录并将该记录添加到头部
         */
        if (index == -1) {
            if (historyList.size() > 9) {
                historyList.remove(historyList.size() - 1);
            }
        } else {
            historyList.remove(index);
        }
        historyList.add(0, historyBean);
        historyAdapter.notifyDataSetChanged();

        // Triggers the result list's refresh, the path the loading listener's onRefresh handles by
        // requesting page 1 for the new keyword.
        binding.resultRecycler.refresh();
    }

    private void restoreCache() {
        // The stored object is cast without a check. A null value, meaning nothing was saved,
        // keeps the empty list.
        @SuppressWarnings("unchecked") final List<SearchHistoryBean> _historyList = (List<SearchHistoryBean>) SpHelper.get(this, "sp_search_key_word");
        if (_historyList != null) {
            historyList.clear();
            historyList.addAll(_historyList);
            historyAdapter.notifyDataSetChanged();
        }
        @SuppressWarnings("unchecked") final List<UserInfo> _userList = (List<UserInfo>) SpHelper.get(this, "sp_search_user");
        if (_userList != null) {
            recentUsers.clear();
            recentUsers.addAll(_userList);
            recentAdapter.notifyDataSetChanged();
        }
    }

    private void saveCache() {
        // Writes under the same keys that restoreCache reads, so the history and recent users
        // survive leaving the screen.
        SpHelper.put(this, historyList, "sp_search_key_word");
        SpHelper.put(this, recentUsers, "sp_search_user");
    }

    /**
     * Linear scan by uid; returns -1 when the user is no longer in the results.
     */
    private int indexOfResultUser(String uid) {
        for (int i = 0; i < resultUsers.size(); i++) {
            if (TextUtils.equals(resultUsers.get(i).getUid(), uid)) {
                return i;
            }
        }
        return -1;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeSearchActivity.class));
    }

    // 加载用户列表，type，0:搜索到的用户
    private void loadUsers(final int type) {
        // Watches the LiveData that the view model keeps for this type; only type 0 fills the
        // result list.
        viewModel.getListData(type).observe(getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                if (type != 0) {
                    return;
                }
                List<UserInfo> userList = (List<UserInfo>) o;
                // A null batch only stops the refresh and load-more indicators; the current rows
                // and page stay as they are.
                if (userList == null) {
                    binding.resultRecycler.refreshComplete();
                    binding.resultRecycler.loadMoreComplete();
                    return;
                }
                // With pageSize 15, a batch of 12 marks the list as having no more and turns off
                // load-more. A batch of 15 turns load-more back on.
                if (userList.size() < pageSize) {
                    binding.resultRecycler.setNoMore(true);
                    binding.resultRecycler.setLoadingMoreEnabled(false);
                } else {
                    binding.resultRecycler.setNoMore(false);
                    binding.resultRecycler.setLoadingMoreEnabled(true);
                }
                // An empty page 1 clears the previous keyword's rows. An empty batch never
                // advances page.
                if (userList.isEmpty()) {
                    if (page == 1) {
                        resultUsers.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                    binding.resultRecycler.refreshComplete();
                    binding.resultRecycler.loadMoreComplete();
                } else {
                    // Page 1 replaces the rows and later pages append. For example, a first batch
                    // of 15 rows sets page to 2 for the next load-more.
                    if (page == 1) {
                        resultUsers.clear();
                    }
                    resultUsers.addAll(userList);
                    resultAdapter.notifyDataSetChanged();
                    binding.resultRecycler.refreshComplete();
                    binding.resultRecycler.loadMoreComplete();
                    page++;
                }
            }
        });
    }

    private void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            binding.firstPanel.setVisibility(View.GONE);
            binding.resultPanel.setVisibility(View.VISIBLE);
            binding.rightActionText.setText(R.string.cancel);
        } else {
            binding.firstPanel.setVisibility(View.VISIBLE);
            binding.resultPanel.setVisibility(View.GONE);
            // Leaving search mode resets paging and clears the rows, so the next search starts
            // from an empty page 1.
            page = 1;
            resultUsers.clear();
            resultAdapter.notifyDataSetChanged();
            binding.rightActionText.setText(R.string.search);
        }
    }

}
