/*
 * Screen for editing the user's profile: avatar, nickname, birthday, province and city, signature,
 * and a grid of cover images. It starts from a JSON copy of the cached user info passed in the
 * intent, and loadUserInfo fills the views from it. Each edit goes through updateUserInfo as a
 * UserInfo holding only the changed field. Entered text and chosen images come back through
 * onActivityResult, keyed by request code. Images are uploaded first to get a URL, and only that
 * URL is saved. Views and the local userInfo change only in success callbacks, and onPause writes
 * userInfo back to the cache.
 */
package com.sysanex.xsjyy.page.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hapin.xiaoshijie.R;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.util.InputValidator;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.EnterTextAc;
import com.sysanex.xsjyy.page.main.SingleCallbackManager;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.page.common.chooseimg.CropConfig;
import com.galbevo.scaffold.util.dialog.ProgressDialogHelper;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelfInfoEditActivity extends NetworkAwareActivity {

    private TitleLayout titleLayout;
    private LinearLayout avatarLayout;
    private CircleImageView avatarView;
    private LinearLayout nickLayout;
    private TextView nickView;
    private LinearLayout birthdayLayout;
    /**
     * birthdayView, uploadImgList and userInfo are package-visible because BirthdayCallback and
     * ImgRemoveCallback update them directly.
     */
    TextView birthdayView;
    private LinearLayout cityLayout;
    private TextView cityView;
    private LinearLayout signatureLayout;
    private TextView signatureView;
    ReportUploadImgList uploadImgList;

    UserInfo userInfo;
    /**
     * Grid slot tapped for a cover upload. It is set in the upload click listener and read later,
     * when the 7008 save succeeds.
     */
    private int selectedImgIndex;

    @Override
    public void finish() {
        super.finish();
        // The slide_down exit pairs with the slide_up entry that both start methods apply.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or text screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // The "data" extra carries the entered text for 7000 and 7001 and the chosen file path
            // for 7002 and 7008, so imgPath holds either.
            String imgPath = data.getStringExtra("data");
            Logger.debug("data: %s", imgPath);

            // temp starts empty and receives only the field being edited, so the update sends just
            // that change.
            UserInfo temp = new UserInfo();
            switch (requestCode) {
                // nickname entered
                case 7001:
                    // An empty nickname is not sent. The signature branch has no such check, so an
                    // empty signature is saved.
                    if (!TextUtils.isEmpty(imgPath)) {
                        temp.setNick(imgPath);
                        updateUserInfo(temp, new ObjectCallback() {
                            public void onSuccess(Object res) {
                                nickView.setText(imgPath);
                                userInfo.setNick(imgPath);
                                // Only nickname and avatar changes fire the shared
                                // SingleCallbackManager callback.
                                SingleCallbackManager.getInstance().fireCallback();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                            }
                        });
                    }
                    break;
                // signature entered
                case 7000:
                    temp.setIntro(imgPath);
                    updateUserInfo(temp, new ObjectCallback() {
                        public void onSuccess(Object res) {
                            signatureView.setText(imgPath);
                            userInfo.setIntro(imgPath);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
                    break;
                // avatar chosen
                case 7002:
                    // Saving an avatar takes two steps: the file is uploaded as an avatar resource
                    // to get a URL, then that URL is saved. A failure at either step shows the
                    // message and leaves the old avatar on screen.
                    CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_AVATAR, new File(imgPath), new ObjectCallback<ResourceResp>() {
                        @Override
                        public void onSuccess(ResourceResp resp) {
                            UserInfo temp = new UserInfo();
                            temp.setAvatar(resp.getUrl());
                            updateUserInfo(temp, new ObjectCallback() {
                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.show(msg);
                                }

                                @Override
                                public void onSuccess(Object res) {
                                    ImageLoader.load(getActivity(), resp.getUrl(), avatarView, R.drawable.default_avatar);
                                    userInfo.setAvatar(resp.getUrl());
                                    SingleCallbackManager.getInstance().fireCallback();
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                    break;
                // cover image chosen
                case 7008:
                    // The progress dialog is shown before the upload and dismissed on each of the
                    // three exits below. Any exception from dismissing is swallowed.
                    ProgressDialogHelper.showProgress(getString(R.string.img_uploading), getSupportFragmentManager());
                    CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_IMAGE, new File(imgPath), new ObjectCallback<ResourceResp>() {
                        @Override
                        public void onSuccess(ResourceResp resp) {
                            UserInfo temp = new UserInfo();
                            String url = resp.getUrl();
                            // Builds a new list from the grid plus the new URL; for example, grid
                            // [a, b] and upload c give [a, b, c]. The grid itself is changed only
                            // after the save succeeds.
                            List<String> imgList = updateImgList(url, true);
                            temp.setCover_url(InputValidator.format(imgList));
                            updateUserInfo(temp, new ObjectCallback() {
                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.show(msg);
                                    try {
                                        ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onSuccess(Object res) {
                                    uploadImgList.setImageAt(selectedImgIndex, url);
                                    // The list is stored as JSON, the same form loadUserInfo
                                    // parses back into the grid.
                                    userInfo.setCover_url(JsonUtils.toJson(imgList));
                                    try {
                                        ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtil.show(msg);
                            try {
                                ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_info_edit_ac);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.self_info_edit_titlelayout);
        avatarLayout = findViewById(R.id.self_info_edit_avatar_layout);
        avatarView = findViewById(R.id.self_info_edit_avatar);
        nickLayout = findViewById(R.id.self_info_edit_nick_layout);
        nickView = findViewById(R.id.self_info_edit_nick);
        birthdayLayout = findViewById(R.id.self_info_edit_birthday_layout);
        birthdayView = findViewById(R.id.self_info_edit_birthday);
        cityLayout = findViewById(R.id.self_info_edit_city_layout);
        cityView = findViewById(R.id.self_info_edit_city);
        signatureLayout = findViewById(R.id.self_info_edit_signature_layout);
        signatureView = findViewById(R.id.self_info_edit_signature);
        uploadImgList = findViewById(R.id.self_info_edit_upload_img);

        titleLayout.setBackClickListener(view -> finish());
        // The avatar chooser asks for a crop via CropConfig(320), and its result returns under
        // 7002.
        avatarLayout.setOnClickListener(v -> ChooseImgAc.Companion.start(getActivity(), 7002, new CropConfig(320)));
        // Opens text entry prefilled with the current nickname; the result returns under 7001.
        nickLayout.setOnClickListener(v -> EnterTextAc.start(getActivity(), nickView.getText().toString(), getString(R.string.nick_enter_hint), 8, 7001));
        birthdayLayout.setOnClickListener(v -> {
            // The dialog opens on today's date, not on the saved birthday.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, selectedYear, selectedMonth, selectedDayOfMonth) -> {
                // DatePickerDialog months count from zero, hence the +1: picking March gives
                // selectedMonth 2, which is written as month 3, in year-month-day order.
                String selectedDate = String.format("%d-%s-%s", selectedYear, StringUtils.formatTwoDigits(selectedMonth + 1), StringUtils.formatTwoDigits(selectedDayOfMonth));
                // No request is sent when the date equals the saved birthday or when userInfo
                // failed to load.
                if (userInfo != null && !StringUtils.isEqual(selectedDate, userInfo.getBirth())) {
                    UserInfo temp = new UserInfo();
                    temp.setBirth(selectedDate);
                    updateUserInfo(temp, new BirthdayCallback(this, selectedDate));
                }
            }, year, month, day);
            dialog.show();
        });
        cityLayout.setOnClickListener(v -> {
            showCityPicker();
        });
        signatureLayout.setOnClickListener(v -> EnterTextAc.start(getActivity(), signatureView.getText().toString(), getString(R.string.signature_enter_hint), 500, 7000));
        // The slot index is remembered before the chooser opens, because the result arrives later
        // in onActivityResult.
        uploadImgList.setUploadImgClickListener(index -> {
            selectedImgIndex = index;
            ChooseImgAc.Companion.start(getActivity(), 7008, null);
        });
        // Removing an image saves the list without imgUrl. ImgRemoveCallback clears the slot only
        // once the server accepts it.
        uploadImgList.setClearImgClickListener((index, imgUrl) -> {
            UserInfo temp = new UserInfo();
            List<String> imgList = updateImgList(imgUrl, false);
            temp.setCover_url(InputValidator.format(imgList));
            updateUserInfo(temp, new ImgRemoveCallback(this, index, imgList));
        });


        // loadUserInfo runs after every view is bound, because it writes into them.
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pushes the edited userInfo back into the shared cache each time the screen pauses, so
        // screens that read the cache see the edits.
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    private void showCityPicker() {
        JDCityPicker cityPicker = new JDCityPicker();
        JDCityConfig cityConfig = new JDCityConfig.Builder().build();
        // PRO_CITY limits the picker to province and city, so the district passed to onSelected is
        // ignored.
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY);
        cityPicker.init(this);
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(final ProvinceBean province, CityBean city, DistrictBean district) {
                if (userInfo != null) {
                    boolean changed = false;
                    UserInfo temp = new UserInfo();
                    // Only the fields that differ from the saved values are set on temp. If
                    // neither changed, no request is sent.
                    if (!StringUtils.isEqual(province.getName(), userInfo.getProvince())) {
                        temp.setProvince(province.getName());
                        changed = true;
                    }
                    if (!StringUtils.isEqual(city.getName(), userInfo.getCity())) {
                        temp.setCity(city.getName());
                        changed = true;
                    }

                    if (changed) {
                        updateUserInfo(temp, new ObjectCallback() {
                            @Override
                            public void onSuccess(Object res) {
                                // The label joins the names with a space, matching what
                                // formatRegion produces when both are present.
                                cityView.setText(province.getName() + " " + city.getName());
                                userInfo.setProvince(province.getName());
                                userInfo.setCity(city.getName());
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cityPicker.showCityPicker();
    }

    public static void startFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), SelfInfoEditActivity.class);
        // The cached user info is serialized to JSON under "user_info", which loadUserInfo parses
        // in the new screen.
        intent.putExtra("user_info", JsonUtils.toJson(UserInfoCache.getInstance().getUserInfo()));
        fragment.startActivity(intent);
        Activity activity = fragment.getActivity();
        // The host activity may be gone or destroyed, so the transition is applied only to a live
        // one.
        if (activity != null && !activity.isDestroyed()) {
            activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
        }
    }

    private void loadUserInfo() {
        // If parsing yields null, no views are filled and the birthday and city handlers skip
        // their requests.
        userInfo = JsonUtils.fromJson(getIntent().getStringExtra("user_info"), UserInfo.class);
        if (userInfo != null) {
            ImageLoader.load(getActivity(), userInfo.getAvatar(), avatarView, R.drawable.default_avatar);
            nickView.setText(userInfo.getNick());
            birthdayView.setText(userInfo.getBirth());
            cityView.setText(formatRegion(userInfo.getProvince(), userInfo.getCity()));
            signatureView.setText(userInfo.getIntro());

            String coverUrl = userInfo.getCover_url();
            TypeBuilder typeBuilder = TypeBuilder.create(List.class);
            typeBuilder.addTypeParam(String.class);
            // cover_url holds a JSON array of URL strings.
            List<String> coverList = JsonUtils.fromJson(coverUrl, typeBuilder.build());
            if (coverList != null && coverList.size() > 0) {
                int index = 0;
                for (String img : coverList) {
                    // Null and literal "null" entries are skipped, and index advances only for
                    // kept entries, which packs images into the first slots: ["a", "null", "b"]
                    // puts a in slot 0 and b in slot 1.
                    if (img != null && !"null".equals(img)) {
                        uploadImgList.setImageAt(index++, img);
                    }
                }
            }
        }
    }


    public static void startFromActivity(Activity activity) {
        Intent intent = new Intent(activity, SelfInfoEditActivity.class);
        intent.putExtra("user_info", JsonUtils.toJson(UserInfoCache.getInstance().getUserInfo()));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    // 本地更新图片列表，返回新的列表
    private List<String> updateImgList(String imgPath, boolean addImg) {
        // Works on a fresh list, so the grid's own list is never modified here.
        List<String> updatedList = new ArrayList<>();
        List<String> imgList = uploadImgList.getImgList();
        if (imgList != null && imgList.size() > 0) {
            for (String img : imgList) {
                // Empty slots are dropped, so [a, null, b] becomes [a, b] before the add or
                // remove.
                if (img != null) {
                    updatedList.add(img);
                }
            }
        }
        if (addImg) {
            updatedList.add(imgPath);
        } else {
            // remove(Object) drops only the first equal URL; removing a from [a, b, a] leaves [b,
            // a].
            updatedList.remove(imgPath);
        }
        return updatedList;
    }

    /**
     * Common save path for every edit: it sends the partial temp, shows a toast (the server
     * message on failure, update_suc on success), then forwards the outcome to callback. Callers
     * therefore only update their views and userInfo.
     */
    private void updateUserInfo(UserInfo temp, ObjectCallback callback) {
        UserRepository.getInstance().updateUserInfo(temp, new ListCallback<Void>() {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess(List<Void> res) {
                ToastUtil.show(R.string.update_suc);
                // The List<Void> result is passed through unchanged; none of the callbacks read
                // it.
                callback.onSuccess(res);
            }
        });
    }


    /**
     * Joins whichever names are present: (null, null) gives "", (null, "C") gives "C", ("P", null)
     * gives "P", and ("P", "C") gives "P C".
     */
    private String formatRegion(String province, String city) {
        if (province == null) {
            return city == null ? "" : city;
        } else {
            return city == null ? province : (province + " " + city);
        }
    }
}
