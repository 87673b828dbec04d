/*
 * A view model that fetches gift-wall lists from UserRepository and hands them to observers
 * through one ResultLiveData per integer type. loadGiftWall posts to type 0 and loadTargetGiftWall
 * posts to type 1, while a failure from either call goes to the inherited message channel through
 * postMessage. The map creates each entry lazily, so a loader and an observer asking for the same
 * type share one instance, whichever of them asks first.
 */
package com.sysanex.xsjyy.page.me.bill;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftWallViewModel extends MessageViewModel {

  private Map<Integer, ResultLiveData> liveDataByType = new HashMap<>();

  public GiftWallViewModel(@NonNull Application application) {
    super(application);
  }

  public void loadTargetGiftWall(String userId) {
    UserRepository.getInstance().getTargetGiftWallInfo(userId,new ListCallback<Gift>() {
      @Override
      public void onFailed(int code, String msg) {
        postMessage(msg);
      }

      @Override
      public void onSuccess(List<Gift> objects) {
        getLiveData(1).postResult(objects);
      }
    });
  }

  public void loadGiftWall() {
    UserRepository.getInstance().getGiftWallInfo(new ListCallback<Gift>() {
      @Override
      public void onFailed(int code, String msg) {
        postMessage(msg);
      }

      @Override
      public void onSuccess(List<Gift> objects) {
        getLiveData(0).postResult(objects);
      }
    });
  }

  /**
   * Returns the stored entry for type, or creates, stores and returns a new one when none exists.
   * T only types the new instance; the return is raw, so callers cast the observed value, as
   * loadGifts does with List<Gift>.
   */
  public <T> ResultLiveData getLiveData(int type){
    if (liveDataByType.get(type)==null){
      ResultLiveData<T> liveData = new ResultLiveData<>();
      liveDataByType.put(type,liveData);
      return liveData;
    }
    return liveDataByType.get(type);
  }
}
