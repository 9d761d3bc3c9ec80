// Stand-in for the ad SDK's login type (the ad SDK is not rebuilt here).
package com.qq.e.comm.constants;

public enum LoginType {
    QQ, WeiXin
}
