/*
 * Three integer permission levels, rising from default to owner.
 */
package com.sysanex.xsjyy.data.auth;

public class UserPermission {
    public final static int PERMISSION_DEFAULT = 0;
    public final static int PERMISSION_MANAGER = 1;
    public final static int PERMISSION_OWNER = 2;
}
