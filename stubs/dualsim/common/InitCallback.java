// Stand-in for the dual-SIM SDK's init callback (the dual-SIM SDK is not rebuilt here).
package dualsim.common;

public interface InitCallback {
    void onInitFinished();
    void onAdapterFetchFinished(boolean isSuc);
}
