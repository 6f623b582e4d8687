package com.cyvonia.aqfp.android.phone.base.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * 权限检查及权限设置页跳转
 */
public class PermissionUtil {

    /**
     * 检查应用操作权限是否允许。op：0 粗略定位，1 精确定位，26 相机，27 录音
     */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = manager.checkOpNoThrow(opName(op), Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private static String opName(int op) {
        switch (op) {
            case 0:
                return AppOpsManager.OPSTR_COARSE_LOCATION;
            case 1:
                return AppOpsManager.OPSTR_FINE_LOCATION;
            case 26:
                return AppOpsManager.OPSTR_CAMERA;
            case 27:
                return AppOpsManager.OPSTR_RECORD_AUDIO;
            default:
                throw new IllegalArgumentException("unknown op " + op);
        }
    }

    /**
     * 打开本应用的权限设置页（MIUI 权限编辑页，其他系统为应用详情页）
     */
    public static void gotoMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detail);
        }
    }

    /**
     * 是否运行在模拟器上
     */
    public static boolean isVirtual(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * 打开开发者选项（关闭模拟位置）
     */
    public static void goDeveloperSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
