// Stand-in for the ad SDK's rewarded ad data (the ad SDK is not rebuilt here).
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
}
