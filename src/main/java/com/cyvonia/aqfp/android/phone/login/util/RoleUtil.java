/*
 * Checks role membership as one bit of a mask: roleId 3 tests bit value 8.
 */
package com.cyvonia.aqfp.android.phone.login.util;

/**
 * 角色判断工具类
 */
public class RoleUtil {

    /**判断当前用户是否为这个角色
     */
    public static boolean isRole(long systemConfig, int roleId) {
        return ((1l << (long) roleId) & systemConfig) > 0;
    }
}
