// Stand-in for the dual-SIM SDK's entry point (the dual-SIM SDK is not rebuilt here): init finishes at
// once, and the adapter fetch fails, as there is no adapter server here.
package tmsdk.common;

import android.content.Context;

import dualsim.common.InitCallback;

public class TMDUALSDKContext {
    public static void init(Context context, InitCallback callback) {
        callback.onInitFinished();
        callback.onAdapterFetchFinished(false);
    }
}
