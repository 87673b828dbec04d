/*
 * Builds the user-center screen. It inflates the data-bound layout, takes each row view from the
 * binding, attaches a ProfileViewModel, then wires every row to the screen it opens. User info is
 * refreshed when the view is created and again on each resume, so coming back from any launched
 * screen reloads the data. The view fields are filled in onCreateView and must all be set before
 * bindListeners runs, or wiring them would hit null.
 */
package com.sysanex.xsjyy.page.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.UserCenterBinding;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.common.ContactAc;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.me.level.LevelAc;
import com.sysanex.xsjyy.page.me.mall.MallListActivity;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.page.me.set.SetAc;
import com.sysanex.xsjyy.page.me.wallet.MyBillListActivity;
import com.sysanex.xsjyy.page.me.wallet.WalletAc;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TxtTxtLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFrag extends BaseFragment {

    /**
     * Created in onCreateView; it is null until then, which onResume checks for.
     */
    private ProfileViewModel viewModel;

    private CircleImageView avatarImage;

    /**
     * The two contact rows differ only in the number they pass to ContactAc.
     */
    private TxtTxtLayout contactPrimary;
    private TxtTxtLayout contactSecondary;

    private SettingItemView walletItem;  // 我的钱包
    private SettingItemView billItem;
    private SettingItemView withdrawItem;
    private SettingItemView billListItem;
    private SettingItemView mallItem;
    private SettingItemView levelItem;
    private SettingItemView reportItem;

    private SettingItemView settingsItem;
    private ImageButton editProfileButton;

    /**
     * Depends on every view field being assigned; it is called only after the binding lookups in
     * onCreateView.
     */
    private void bindListeners() {
        editProfileButton.setOnClickListener(view -> {
            SelfInfoEditActivity.startFromFragment(getSelf());
        });
        avatarImage.setOnClickListener(view -> {
            PersonalCenterActivity.launch(getActivity(), true, null);
        });
        walletItem.setOnItemClickListener(view -> {
            WalletAc.startMyWallet(getSelf());
        });
        billItem.setOnItemClickListener(view -> {
            MyBillListActivity.start(getSelf().getActivity());
        });
        withdrawItem.setOnItemClickListener(view -> {
            WalletAc.startGonghuiWallet(getSelf());
        });
        billListItem.setOnItemClickListener(view -> {
            // Unlike the other rows, this one starts from hostActivity rather than getSelf() or
            // getActivity().
            MyBillListActivity.startUnion(hostActivity);
        });
        mallItem.setOnItemClickListener(view -> {
            MallListActivity.start(getActivity(), true);
        });
        levelItem.setOnItemClickListener(view -> {
            LevelAc.start(getSelf());
        });
        settingsItem.setOnItemClickListener(view -> {
            SetAc.start(getSelf());
        });
        reportItem.setOnItemClickListener(view -> {
            ReportActivity.startFeedback(getSelf());
        });
        contactPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The primary row passes 1.
                ContactAc.start(getSelf(), 1);
            }
        });
        contactSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The secondary row passes 2.
                ContactAc.start(getSelf(), 2);
            }
        });
    }

    /**
     * Scoped to this fragment, so the same view model survives re-creation of the view while the
     * fragment lives.
     */
    private ProfileViewModel createViewModel() {
        return ViewModelProviders.of(this).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment returns the root and the container attaches
        // it.
        UserCenterBinding binding = DataBindingUtil.inflate(
                inflater,
                R.layout.me_frag,
                container,
                false
        );

        // Binding field names come from layout ids, not from roles. These assignments are the only
        // link between each row and its action in bindListeners, so renaming or swapping layout
        // ids means updating these lines.
        avatarImage = binding.avatarImage;

        contactPrimary = binding.settingNinth;
        contactSecondary = binding.introLayout;

        walletItem = binding.settingEighth;
        billItem = binding.settingSixth;
        withdrawItem = binding.settingFourth;
        billListItem = binding.settingThird;

        mallItem = binding.settingFirst;
        levelItem = binding.settingSeventh;
        reportItem = binding.settingSecond;

        settingsItem = binding.settingFifth;
        // The edit-profile action is attached to the view the binding calls backButton.
        editProfileButton = binding.backButton;

        // The view model is attached to the binding before listeners are bound and data is loaded,
        // so the layout's expressions have a source once the first refresh lands.
        viewModel = createViewModel();
        binding.setViewModel(viewModel);

        bindListeners();

        // Loads user info for the first display; onResume triggers further refreshes.
        viewModel.refreshUserInfo();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards against resume running before onCreateView has created the view model.
        if (viewModel != null) {
            viewModel.refreshUserInfo();
        }
    }

    @Override
    public int getBackgroundColor() {
        // Transparent, so the host's background shows through this screen.
        return android.R.color.transparent;
    }
}
