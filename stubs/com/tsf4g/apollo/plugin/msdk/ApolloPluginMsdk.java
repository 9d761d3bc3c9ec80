// Stand-in for the Apollo SDK's MSDK plug-in (the Apollo SDK and MSDK are not rebuilt here): installing it
// only marks it installed.
package com.tsf4g.apollo.plugin.msdk;

public class ApolloPluginMsdk {
    public static final ApolloPluginMsdk Instance = new ApolloPluginMsdk();

    public boolean installed;

    public void Install() {
        installed = true;
    }
}
