// Stand-in for the ad SDK's rewarded ad listener (the ad SDK is not rebuilt here).
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListener {
    void onADLoad();
    void onADPlay(TangramRewardADData rewardADData);
    void onADCached();
    void onADShow();
    void onADExpose();
    void onReward();
    void onReward(RewardResult rewardResult);
    void onADClick();
    void onADComplete();
    void onADClose();
    void onError(AdError adError);
}
