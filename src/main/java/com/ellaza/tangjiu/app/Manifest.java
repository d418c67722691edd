/*
 * Holds one permission name string as the constant Manifest.permission.app.
 */
package com.ellaza.tangjiu.app;

public final class Manifest {
    public static final class permission {
        public static final String app="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.bxs.tangjiu.app";
    }
}
