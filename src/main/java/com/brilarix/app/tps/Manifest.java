/*
 * Holds the JPush message permission name as a compile-time String constant.
 */
package com.brilarix.app.tps;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brilarix.app.tps.permission.JPUSH_MESSAGE";
    }
}
