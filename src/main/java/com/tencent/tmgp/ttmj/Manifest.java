/*
 * Holds the app's custom push permission name as a constant string.
 */
package com.tencent.tmgp.ttmj;

public final class Manifest {
    public static final class permission {
        public static final String XGPUSH_RECEIVE="com.tencent.tmgp.ttmj.permission.XGPUSH_RECEIVE";
    }
}
