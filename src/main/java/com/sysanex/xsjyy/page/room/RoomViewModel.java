/*
 * A room screen view model that adds nothing to MessageViewModel; it only hands the Application to
 * the base constructor.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.page.MessageViewModel;

public class RoomViewModel extends MessageViewModel {

	public RoomViewModel(@NonNull Application application) {
		super(application);
	}
}
