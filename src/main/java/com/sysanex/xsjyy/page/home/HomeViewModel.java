package com.sysanex.xsjyy.page.home;

import androidx.lifecycle.ViewModel;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;

/**
 * Obtained through ViewModelProviders in HomeFrag, so one instance lives in that fragment's scope.
 */
public class HomeViewModel extends ViewModel {

    public HomeViewModel() {
        new ResultLiveData<>();
    }

}
