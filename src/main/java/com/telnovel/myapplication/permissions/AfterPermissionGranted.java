/*
 * Marks a no-argument method that EasyPermissions runs by reflection when every permission of a
 * request code is granted.
 */
package com.telnovel.myapplication.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在无参方法上：请求码为 value 的权限全部授予后，EasyPermissions.onRequestPermissionsResult 调用该方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * Must equal the requestCode passed to onRequestPermissionsResult for the method to run.
     */
    int value();
}
