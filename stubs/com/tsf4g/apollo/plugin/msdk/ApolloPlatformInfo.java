// Stand-in for the Apollo SDK's MSDK platform info (the Apollo SDK is not rebuilt here).
package com.tsf4g.apollo.plugin.msdk;

public class ApolloPlatformInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
