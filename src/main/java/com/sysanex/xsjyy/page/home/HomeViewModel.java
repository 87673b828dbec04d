/*
 * Holds no state or behaviour; HomeFrag only obtains it through ViewModelProviders, scoped to that
 * fragment.
 */
package com.sysanex.xsjyy.page.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public HomeViewModel() {
    }

}
