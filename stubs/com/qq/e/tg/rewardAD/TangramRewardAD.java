// Stand-in for the ad SDK's rewarded ad (the ad SDK and its ad server are not rebuilt here): it loads a
// placeholder ad that expires 30 minutes after loading, and shows it as watched to the end and closed.
package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TangramRewardAD {
    private static final long AD_LIFETIME_MS = 30 * 60 * 1000;

    private final String appId;
    private final String posId;
    private final TangramRewardADListener listener;
    private LoadAdParams loadAdParams;
    private long expireTimestamp;
    private boolean shown;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams loadAdParams) {
        this.loadAdParams = loadAdParams;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            listener.onError(new AdError(1, 0, "app id or position id is empty"));
            return;
        }
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + AD_LIFETIME_MS;
        listener.onADLoad();
        listener.onADCached();
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onReward();
        listener.onADComplete();
        listener.onADClose();
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
