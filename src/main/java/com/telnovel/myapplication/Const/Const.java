/*
 * Gathers app-wide constants and static helpers that read and write four private SharedPreferences
 * files, each opened from the given Context on every call. Every write goes through put or remove,
 * which commit synchronously, so a value is stored before the helper returns and a read right
 * after sees it. Readers pass a default for missing keys, and those defaults decide behavior on a
 * fresh install or after logout. The user id is not kept here at all; it is fetched from the local
 * database.
 */
package com.telnovel.myapplication.Const;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnovel.myapplication.DB.ResultDB;

/**
 * 常量和本地保存的状态（SharedPreferences）。
 * "login" 保存登录后的身份和权限，退出登录时清除；"identify" 保存验证码请求的随机串和号码；
 * "footprint" 保存足迹编辑时的勾选；"cache" 保存离线时使用的分类。
 */
public class Const {

    public static final long CLICK_TIME = 3000;//按钮再次可点的间隔
    public static final int IMAGE_WITH = 160;//列表缩略图宽（dp）
    public static final int IMAGE_HEIGHT = 90;//列表缩略图高（dp）
    public static final String VIDEOID = "videoid";

    /**
     * All four files open in MODE_PRIVATE; Android caches one SharedPreferences instance per name,
     * so reopening them on each call is cheap.
     */
    private static SharedPreferences login(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static SharedPreferences identify(Context context) {
        return context.getSharedPreferences("identify", Context.MODE_PRIVATE);
    }

    private static SharedPreferences footprint(Context context) {
        return context.getSharedPreferences("footprint", Context.MODE_PRIVATE);
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    private static void put(SharedPreferences sp, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is already stored when
        // put returns.
        sp.edit().putString(key, value).commit();
    }

    private static void put(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    private static void remove(SharedPreferences sp, String key) {
        // Removing a key that is absent has no effect, so a second call to a delete helper changes
        // nothing.
        sp.edit().remove(key).commit();
    }

    /** 清除保存的登录数据，from 为调用处 */
    public static void deleteAllSave(Context context, String from) {
        // Clears every key in the login file, not just the role flags. The server address, live
        // path, first-login flag, permissions, upload flags and the praise and voice flags all go
        // too, so afterwards getServerIp returns null and getIsFirstLogin returns true.
        login(context).edit().clear().commit();
    }

    /** 用户ID就是本地数据库保存的登录用户的ID */
    public static String getUseId(Context context) {
        // Reads from the ResultDB singleton on every call, so clearing the login preferences does
        // not change what this returns.
        return ResultDB.getInstance(context).getUserId();
    }

    public static void saveServerIp(Context context, String ip) {
        put(login(context), "serverIp", ip);
    }

    public static String getServerIp(Context context) {
        // Defaults to null rather than an empty string, so callers must check for null before
        // using the address.
        return login(context).getString("serverIp", null);
    }

    public static void saveLivePath(Context context, String path) {
        put(login(context), "livePath", path);
    }

    public static String getLivePath(Context context) {
        // Defaults to an empty string, unlike getServerIp.
        return login(context).getString("livePath", "");
    }

    public static void saveIsFirstLogin(Context context, boolean isFirstLogin) {
        put(login(context), "IsFirstLogin", isFirstLogin);
    }

    /** 退出登录后为true，登录成功后为false */
    public static boolean getIsFirstLogin(Context context) {
        // Defaults to true, so a fresh install or a cleared login file reads as a first login.
        return login(context).getBoolean("IsFirstLogin", true);
    }

    public static void saveIsTeccher(Context context, boolean is) {
        put(login(context), "isTeccher", is);
    }

    public static boolean isTeccher(Context context) {
        // Every role flag defaults to false, so with nothing saved the user counts as neither
        // teacher, student, admin nor tourist.
        return login(context).getBoolean("isTeccher", false);
    }

    public static void deleteIsTeccher(Context context) {
        remove(login(context), "isTeccher");
    }

    public static void saveIsStudent(Context context, boolean is) {
        put(login(context), "isStudent", is);
    }

    public static boolean isStudent(Context context) {
        return login(context).getBoolean("isStudent", false);
    }

    public static void saveIsAdmin(Context context, boolean is) {
        put(login(context), "isAdmin", is);
    }

    public static boolean isAdmin(Context context) {
        return login(context).getBoolean("isAdmin", false);
    }

    public static void saveIsTouristLogin(Context context, boolean is) {
        put(login(context), "isTouristLogin", is);
    }

    public static boolean isTouristLogin(Context context) {
        return login(context).getBoolean("isTouristLogin", false);
    }

    public static void deleteIsTouristLogin(Context context) {
        remove(login(context), "isTouristLogin");
    }

    /** 多机（上传、录播、直播）权限 */
    public static void saveDuoJiPermission(Context context, boolean has) {
        put(login(context), "DuoJi", has);
    }

    public static boolean getDuoJiPermission(Context context) {
        // Defaults to false, so this returns true only after the permission has been saved
        // explicitly.
        return login(context).getBoolean("DuoJi", false);
    }

    /** 是否有视频正在上传 */
    public static void saveIsVedioUploading(Context context, boolean is) {
        put(login(context), "isVedioUploading", is);
    }

    public static boolean getIsVedioUpload(Context context) {
        return login(context).getBoolean("isVedioUploading", false);
    }

    public static void saveIsVedioUploadFailed(Context context, boolean is) {
        put(login(context), "isVedioUploadFailed", is);
    }

    public static boolean isPraise(Context context, String key) {
        // Each item gets its own key by prefixing its key, e.g. key "12" reads "praise12"; a key
        // never saved reads false.
        return login(context).getBoolean("praise" + key, false);
    }

    public static boolean isVoicePlaying(Context context, String key) {
        // Uses the same prefixing scheme with "voicePlaying", so flags for different items never
        // collide.
        return login(context).getBoolean("voicePlaying" + key, false);
    }

    // 注册（手机）：验证码请求的随机串和手机号
    public static void saveIdentify(Context context, String key, String num) {
        put(identify(context), key, num);
    }

    public static String getIdentify(Context context, String key) {
        // The caller picks the key, so the file holds one value per key; a missing key reads as an
        // empty string.
        return identify(context).getString(key, "");
    }

    public static void deletIdentify(Context context) {
        // Removes only the entry whose key is literally "identify"; values saved by saveIdentify
        // under other keys remain.
        remove(identify(context), "identify");
    }

    public static void savePhoneNumber(Context context, String num, String phone) {
        put(identify(context), "phoneNumber", phone);
    }

    public static String getPhoneNumber(Context context, String num) {
        // Reads "phoneNumber", a different key from the one-argument getPhoneNumber, which reads
        // "newPhoneNumber".
        return identify(context).getString("phoneNumber", "");
    }

    // 注册（邮箱）
    public static void saveEmailIdentify(Context context, String num) {
        put(identify(context), "emailIdentify", num);
    }

    public static String getEmailIdentify(Context context) {
        return identify(context).getString("emailIdentify", "");
    }

    public static void deletEmailIdentify(Context context) {
        remove(identify(context), "emailIdentify");
    }

    public static void saveEmailNumber(Context context, String num, String email) {
        put(identify(context), "emailNumber", email);
    }

    public static void deletEmailNumber(Context context) {
        remove(identify(context), "emailNumber");
    }

    // 找回密码、修改手机号或邮箱
    public static void saveNewPasswordIdentify(Context context, String num) {
        put(identify(context), "newPasswordIdentify", num);
    }

    public static String getNewPasswordIdentify(Context context) {
        return identify(context).getString("newPasswordIdentify", "");
    }

    public static void deletNewPasswordIdentify(Context context) {
        remove(identify(context), "newPasswordIdentify");
    }

    public static void saveNewPhonenumberIdentify(Context context, String num) {
        put(identify(context), "newPhonenumberIdentify", num);
    }

    public static void saveEmailOrPhoneNumberNewPassword(Context context, String num, String number) {
        put(identify(context), "emailOrPhoneNumberNewPassword", number);
    }

    public static void deletEmailOrPhoneNumberNewPassword(Context context) {
        remove(identify(context), "emailOrPhoneNumberNewPassword");
    }

    public static void saveEmailOrPhoneNumber(Context context, String number) {
        put(identify(context), "emailOrPhoneNumber", number);
    }

    public static String getEmailOrPhoneNumber(Context context) {
        return identify(context).getString("emailOrPhoneNumber", "");
    }

    public static void savePhoneNumber(Context context, String phone) {
        // Writes "newPhoneNumber", kept apart from the three-argument savePhoneNumber, which
        // writes "phoneNumber".
        put(identify(context), "newPhoneNumber", phone);
    }

    public static String getPhoneNumber(Context context) {
        // Choosing the wrong overload returns the other flow's number, since the two overloads
        // read different keys.
        return identify(context).getString("newPhoneNumber", "");
    }

    /** 发送验证码的用户和服务器，倒计时中换了用户或服务器时不能再发 */
    public static void saveUserNumber(Context context, String userId) {
        put(identify(context), "userNumber", userId);
    }

    public static String getUserNumber(Context context) {
        return identify(context).getString("userNumber", "");
    }

    public static void saveUserIP(Context context, String ip) {
        put(identify(context), "userIP", ip);
    }

    public static String getUserIP(Context context) {
        return identify(context).getString("userIP", "");
    }

    // 足迹编辑时每行的勾选
    public static void saveFootprintChecBox(Context context, int position, boolean checked) {
        // The row position becomes the key, e.g. position 3 is stored under "3". Ticks therefore
        // follow positions, not items, and after rows are removed or reordered a saved tick
        // belongs to whatever row now sits at that position.
        put(footprint(context), String.valueOf(position), checked);
    }

    public static boolean isFootprintChecked(Context context, int position) {
        return footprint(context).getBoolean(String.valueOf(position), false);
    }

    public static void deleteFootprintCheckBoxChoose(Context context) {
        // Clears the whole footprint file, so every row reads as unchecked afterwards.
        footprint(context).edit().clear().commit();
    }

    // 分类缓存，无网络时使用
    public static void saveSearchCategory(Context context, String json) {
        put(cache(context), "searchCategory", json);
    }

    public static String getSearchCategory(Context context) {
        // Defaults to "[]", an empty JSON array, so parsing succeeds when nothing is cached and
        // yields no categories.
        return cache(context).getString("searchCategory", "[]");
    }
}
