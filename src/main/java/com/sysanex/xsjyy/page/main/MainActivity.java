/*
 * Hosts four bottom-navigation tabs and the minimized-room bar, and ties the screen to the voice
 * room. It starts and binds VoiceRoomService, registers as ChatRoomManager's action listener, and
 * observes MainViewModel LiveData to open rooms, show toasts, open FillInfoAc and show an
 * entering-room progress dialog. Tab fragments are added on first use by tag and afterwards hidden
 * or shown. While RoomInfoCache reports a room, finish goes to the home screen instead and
 * onDestroy keeps the service running. Device logs are reported only once the permission check
 * passes, either at once or through the result for request 7004.
 */
package com.sysanex.xsjyy.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.FillInfoAc;
import com.sysanex.xsjyy.page.home.HomeFrag;
import com.sysanex.xsjyy.page.home.HomePostPlazaFragment;
import com.sysanex.xsjyy.page.me.MeFrag;
import com.sysanex.xsjyy.page.msg.MsgFrag;
import com.sysanex.xsjyy.page.room.RoomDetailActivity;
import com.sysanex.xsjyy.page.room.VoiceRoomService;
import com.sysanex.xsjyy.view.room.ChatRoomMinimizeView;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.util.dialog.ProgressDialogHelper;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.bottomnavigation.BottomNavigationLayout;

import java.util.List;

public class MainActivity extends NetworkAwareActivity {
    /**
     * Parallel arrays indexed by navigation position: 0 home, 1 post plaza, 2 messages, 3 me.
     */
    private String[] tabTags;
    private BaseFragment[] tabFragments;

    private ChatRoomMinimizeView minimizeView;
    private BottomNavigationLayout bottomNavigation;

    /**
     * Stays true until the messages fragment has been added alongside another tab.
     */
    private boolean needsDefaultTab = true;
    
    private MainViewModel viewModel;

    /**
     * Both callbacks do nothing; this object is only used to bind and later unbind
     * VoiceRoomService.
     */
    private ServiceConnection voiceServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Hides every added fragment, then shows the one found by tag or adds the prepared instance,
     * so one tab is visible and each tab is added once. The status bar takes the shown fragment's
     * background color.
     */
    private void showTab(int index) {
        String tag = tabTags[index];
        FragmentManager manager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
        
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
		if (fragments != null && fragments.size() > 0) {
			for (Fragment f : fragments) {
				if (f.isAdded()) {
					transaction.hide(f);
				}
			}
		}
        
        // On the first visit to a tab other than messages, the messages fragment is also added,
        // hidden. For example, starting on tab 0 adds fragments 0 and 2, and a later tap on tab 2
        // finds it by tag and just shows it.
        if (fragment == null) {
        	// 首次添加其他标签时，同时添加并隐藏消息页
        	if (needsDefaultTab && index != 2) {
        		needsDefaultTab = false;
				transaction.add(R.id.main_container, tabFragments[2], tabTags[2]);
				transaction.hide(tabFragments[2]);
			}
        	
            fragment = tabFragments[index];
            transaction.add(R.id.main_container, fragment, tag);
        } else {
        	transaction.show(fragment);
        }
		transaction.commit();
        
		StatusBarUtil.setColor(this, getResources().getColor(fragment.getBackgroundColor()));
    }

	private void unbindVoiceService(Context context) {
		context.unbindService(voiceServiceConnection);
	}

	private void loadData() {
		viewModel.reportDeviceLog();
	}
	
	/**
	 * Each call goes through ViewModelProviders, which returns the same instance for this
	 * activity. onCreate keeps it in viewModel.
	 */
	public MainViewModel getViewModel() {
		return ViewModelProviders.of(this).get(MainViewModel.class);
	}
    
    @Override
    public void finish() {
    	// While a room is held, the activity is not finished. The home screen is brought up
    	// instead, and the activity and its room stay alive in the background.
    	if (!RoomInfoCache.getInstance().inRoom()) {
			super.finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			
			startActivity(intent);
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 7004 matches the permission request in onCreate. Cancelling closes the screen (or sends
		// it home while in a room); any other result loads data.
		if (requestCode == 7004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                loadData();
            }
        }
	}

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main_activity);

        bottomNavigation = findViewById(R.id.main_bottom_nav);
        minimizeView = findViewById(R.id.room_list_minimize);
        
        tabTags = new String[]{
                "home_frag",
                "home_post_plaze_frag",
                "msg_frag",
                "me_frag"
        };
        tabFragments = new BaseFragment[]{
                new HomeFrag(),
                new HomePostPlazaFragment(),
                new MsgFrag(),
                new MeFrag()
        };
        minimizeView.setMinimizeClickListener(new ChatRoomMinimizeView.MinimizeClickListener() {
			@Override
			public void onCloseClick() {
				// clearRoom skips the leave listener, so the bar is hidden here directly.
				ChatRoomManager.getInstance().clearRoom();
				minimizeView.setVisibility(View.GONE);
			}
			
			@Override
			public void onCoverClick() {
				// Reopens the room detail with the cached room info, started from the topmost
				// activity rather than this one.
				Activity top = AppManager.getInstance().currentActivity();
				if (top != null) {
					RoomDetailActivity.start(top, RoomInfoCache.getInstance().getRoomInfo());
				}
			}
		});
        
        // The service is both started and bound, so unbinding in onDestroy does not stop it. Only
        // stopService does, and that is skipped while a room is held.
        startService(new Intent(getActivity(), VoiceRoomService.class));
        bindVoiceService(getActivity());
        
        // 进入房间的设置
        ChatRoomManager.getInstance().setChatRoomActionListener(new ChatRoomManager.ChatRoomActionListener() {
			@Override
			public void onRoomLeft() {
				// Shows the bar again when a room is closed with requestClose set.
				minimizeView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onRoomEntered(RoomInfo roomInfo) {
				// Every switchRoom call updates the cover and hides the bar, including calls for
				// the room already held.
				minimizeView.setRoomInfo(roomInfo.getCover_url());
				
				minimizeView.setVisibility(View.GONE);
			}
		});

        // The navigation index is used directly as showTab's index, so the item order must match
        // tabTags.
        bottomNavigation.setOnItemCheckedListener(index -> showTab(index));
        bottomNavigation.setCurrentItem(0);
        
        viewModel = getViewModel();
        
        getLifecycle().addObserver(viewModel);
        
        // 加入房间
        viewModel.getRoomInfoData().observe(this, (roomInfo) -> {
        	RoomDetailActivity.start(getActivity(), roomInfo);
        });
        
        viewModel.getMessageLiveData().observe(this, (msg) -> {
        	ToastUtil.show(msg);
        });
        
        viewModel.getUserInfoData().observe(this, (userInfo) -> {
        	FillInfoAc.start(getActivity(), userInfo);
        });
        
        // A null value is ignored. true shows the dialog and false dismisses it in this activity's
        // fragment manager.
        viewModel.getLoading().observe(getActivity(), (loading) -> {
        	if (loading != null) {
				if (loading) {
					ProgressDialogHelper.showProgress("正在进入房间...", getSupportFragmentManager());
				} else {
					ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
				}
			}
		});
        
        viewModel.release();

        // When checkPermissions returns true, loadData runs now. Otherwise the outcome arrives in
        // onActivityResult with code 7004.
        if (PermissionAc.checkPermissions(getActivity(),
                7004,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO
                })) {
           loadData();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getLifecycle().removeObserver(viewModel);
		
        ChatRoomManager.getInstance().setChatRoomActionListener(null);
        unbindVoiceService(getActivity());
        
        if (!RoomInfoCache.getInstance().inRoom()) {
			stopService(new Intent(getActivity(), VoiceRoomService.class));
		}
    }

    /**
     * Opens with no transition animation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void bindVoiceService(Context context) {
    	Intent intent = new Intent(context, VoiceRoomService.class);
		context.bindService(intent, voiceServiceConnection, BIND_AUTO_CREATE);
	}
    
    public void setNavItem(int index, int num) {
		bottomNavigation.setItemNum(index, num);
	}
    
    public void checkNavItem(int index) {
		bottomNavigation.check(index);
	}
}
