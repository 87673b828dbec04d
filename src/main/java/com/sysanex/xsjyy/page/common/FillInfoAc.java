/*
 * Profile form for nickname, birth date, avatar and gender, filled in from a UserInfo sent as
 * JSON. Tapping the avatar opens an image chooser for result. The chosen file is uploaded, and its
 * URL is kept as the avatar view's tag, which the finish button later reads as the avatar value.
 * The finish button checks the fields in order and sends one UserInfo to UserRepository. On
 * success it copies the same values into the cached UserInfo and closes the screen. On failure it
 * shows the error and stays open.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.page.common.chooseimg.CropConfig;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class FillInfoAc extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private TextInputEditText nickEdit;
    private TextView birthView;
    private CircleImageView avatarView;
    private RadioGroup genderGroup;
    private TextView finishButton;

    /**
     * Holds only the parsed incoming profile, used to fill the form. The finish handler builds its
     * own separate UserInfo.
     */
    private UserInfo userInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled chooser, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra("data");

            // 7002 is the request code the avatar click passes to ChooseImgAc.
            if (requestCode == 7002) {
                CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_AVATAR, new File(filePath),
                        new ObjectCallback<ResourceResp>() {
                            @Override
                            public void onSuccess(ResourceResp result) {
                                ImageLoader.load(getActivity(), result.getUrl(), avatarView, R.drawable.default_avatar);
                                // The tag is the single store of the current avatar URL, and the
                                // finish button reads it back. A failed upload leaves the earlier
                                // tag in place.
                                avatarView.setTag(result.getUrl());
                            }

                            @Override
                            public void onFailed(int errCode, String msg) {
                                ToastUtil.show(msg);
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fill_info_ac);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.fill_info_titlelayout);
        nickEdit = findViewById(R.id.fill_info_nick);
        birthView = findViewById(R.id.fill_info_birth);
        avatarView = findViewById(R.id.fill_info_avatar);
        genderGroup = findViewById(R.id.fill_info_rg);
        finishButton = findViewById(R.id.fill_info_finish);

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认是1998-07-02
                int year = 1998, month = 7, day = 2;

                String birthText = birthView.getText().toString();
                // Text already chosen is parsed back so the picker opens on it. Text that does not
                // split into exactly three parts keeps the default.
                if (!TextUtils.isEmpty(birthText)) {
                    String[] terms = birthText.split("-");
                    if (terms != null && terms.length == 3) {
                        year = Integer.parseInt(terms[0]);
                        month = Integer.parseInt(terms[1]);
                        day = Integer.parseInt(terms[2]);
                    }
                }

                // 日期选择器的月份从0开始
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog
                        .OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Example: picking March gives month 2, which becomes 3 before formatting,
                        // so the round trip through month - 1 in the constructor stays consistent.
                        month++; // 返回值从0开始
                        String text = String.format("%d-%s-%s", year, StringUtils.formatTwoDigits(month),
                                StringUtils.formatTwoDigits(dayOfMonth));
                        birthView.setText(text);
                    }
                }, year, month - 1, day);
                datePickerDialog.show();
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImgAc.Companion.start(getActivity(), 7002, new CropConfig(320));
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nick = nickEdit.getText().toString();
                final String birth = birthView.getText().toString();
                final String avatar = (String) avatarView.getTag();

                // Checks run in form order and stop at the first failure, so only one toast shows
                // per tap.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.show(R.string.fill_info_nick_invalid);
                } else if (!ForbiddenWordChecker.getInstance().isValid(nick)) {
                    ToastUtil.show(R.string.forbidden_invalid_hint);
                } else if (TextUtils.isEmpty(birth)) {
                    ToastUtil.show(R.string.fill_info_birth_invalid);
                } else if (TextUtils.isEmpty(avatar)) {
                    ToastUtil.show(R.string.fill_info_avatar_invalid);
                } else {
                    final UserInfo userInfo = new UserInfo();
                    userInfo.setNick(nick);
                    userInfo.setBirth(birth);
                    userInfo.setAvatar(avatar);

                    int genderId = genderGroup.getCheckedRadioButtonId();
                    // Only the first radio child counts as male. The second child, or no selection
                    // at all (id -1), gives female.
                    final int gender = genderId == genderGroup.getChildAt(0).getId() ? HttpConstant.GENDER_MALE : HttpConstant.GENDER_FEMALE;
                    userInfo.setGender(gender);

                    UserRepository.getInstance().updateUserInfo(userInfo, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> result) {
                            // Keeps the cached user in step with the server after the update. When
                            // no cached user exists, only the server copy changes.
                            UserInfo local = UserInfoCache.getInstance().getUserInfo();
                            if (local != null) {
                                local.setNick(nick);
                                local.setBirth(birth);
                                local.setAvatar(avatar);
                                local.setGender(gender);
                            }

                            ToastUtil.show(R.string.update_suc);
                            // The screen closes only after a successful update, so on failure the
                            // user can fix the form and try again.
                            finish();
                        }

                        @Override
                        public void onFailed(int errCode, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                }
            }
        });

        // Written by start as JSON. bindUserInfo leaves the form empty when parsing gives null.
        final String json = getIntent().getStringExtra("user_info");
        userInfo = JsonUtils.fromJson(json, UserInfo.class);
        bindUserInfo();
    }

    private void bindUserInfo() {
        if (userInfo != null) {
            nickEdit.setText(StringUtils.nullToEmpty(userInfo.getNick()));
            birthView.setText(StringUtils.nullToEmpty(userInfo.getBirth()));
            ImageLoader.load(getActivity(), userInfo.getAvatar(), avatarView, R.drawable.default_avatar);
            // Seeding the tag with the existing avatar lets finish succeed without a new upload.
            avatarView.setTag(userInfo.getAvatar());

            // Index 0 is the male button, which matches how the finish handler reads the group
            // back.
            int index = UserInfo.isMale(userInfo) ? 0 : 1;
            genderGroup.check(genderGroup.getChildAt(index).getId());
        }
    }

    public static void start(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, FillInfoAc.class);
        // Sent as JSON text; onCreate parses it back with JsonUtils.
        String json = JsonUtils.toJson(userInfo);
        intent.putExtra("user_info", json);

        activity.startActivity(intent);
    }
}
