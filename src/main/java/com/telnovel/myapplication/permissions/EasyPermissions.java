/*
 * Checks, requests and dispatches Android runtime permissions. requestPermissions asks the
 * Fragment's system dialog directly, or first shows a rationale dialog if any permission was
 * denied before. The Fragment must forward its onRequestPermissionsResult to the static method of
 * the same name. That method splits the results into granted and denied lists, calls the
 * PermissionCallbacks, and invokes @AfterPermissionGranted methods only when nothing was denied.
 */
package com.telnovel.myapplication.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.telnovel.myapplication.Utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查、请求（需要时先说明理由），并把请求结果分发给回调和 @AfterPermissionGranted 方法。
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6.0, permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用户拒绝过其中的权限时先显示理由 rationale，确定后再请求；取消时按全部拒绝回调 fragment
     */
    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for the whole group.
            showRationale = showRationale || fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            // With no rationale needed, the system dialog appears at once and the result arrives
            // in the Fragment's onRequestPermissionsResult.
            fragment.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On cancel, the system is never asked, and the Fragment hears that all
                        // requested permissions were denied.
                        if (fragment instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) fragment).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * 把结果交给各 receiver：授予的和拒绝的分别回调；全部授予时调用 receiver 上 value 为 requestCode 的
     * @AfterPermissionGranted 方法
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // grantResults is read in step with permissions, so both arrays must have the same length.
        // With empty arrays, no callback and no annotated method runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Each receiver is handled on its own. Objects that aren't PermissionCallbacks still get
        // their annotated methods run below.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Annotated methods run only if at least one permission was granted and none denied.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods includes private methods but only those declared on the receiver's
        // own class, not inherited ones.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
            if (annotation != null && annotation.value() == requestCode) {
                try {
                    method.setAccessible(true);
                    // invoke is called with no arguments. A method that takes parameters throws
                    // here, and the exception is only logged.
                    method.invoke(receiver);
                } catch (Exception e) {
                    LogUtils.e("EasyPermissions", "调用 " + method.getName() + " 失败：" + e);
                }
            }
        }
    }

    /**
     * 拒绝并选择了不再询问：系统不再显示说明理由，只能到设置中打开
     */
    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        for (String perm : perms) {
            // shouldShowRequestPermissionRationale is also false for a permission never requested,
            // so the result means a permanent denial only for permissions just reported denied.
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
