// Stand-in for the ad SDK's load parameters (the ad SDK is not rebuilt here): it keeps what is set.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    private LoginType loginType;
    private String loginAppId;
    private String loginOpenid;
    private int flowSourceId;
    private Map<String, Object> passThroughInfo;
    private String uid;

    public void setLoginType(LoginType loginType) { this.loginType = loginType; }
    public void setLoginAppId(String loginAppId) { this.loginAppId = loginAppId; }
    public void setLoginOpenid(String loginOpenid) { this.loginOpenid = loginOpenid; }
    public void setFlowSourceId(int flowSourceId) { this.flowSourceId = flowSourceId; }
    public void setPassThroughInfo(Map<String, Object> passThroughInfo) { this.passThroughInfo = passThroughInfo; }
    public void setUid(String uid) { this.uid = uid; }
}
