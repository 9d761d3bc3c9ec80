// Stand-in for the ad SDK's error (the ad SDK is not rebuilt here).
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMsg;

    public AdError(int errorCode, int subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() { return errorCode; }
    public int getSubErrorCode() { return subErrorCode; }
    public String getErrorMsg() { return errorMsg; }
}
