// Stand-in for the ad SDK's reward result (the ad SDK is not rebuilt here).
package com.qq.e.tg.rewardAD;

public class RewardResult {
}
