/*
 * Holds two static lists of Activity references, one for every registered screen and one for the
 * screens of a modify flow. Finishing a list calls finish on each entry that is not already
 * finishing, then empties the list.
 */
package com.telnovel.myapplication.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出登录时全部关闭；修改手机号或邮箱的几个界面另记，修改成功后一起关闭。
 */
public class MzxActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();
    private static List<Activity> modifyActivities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        // Removes from both lists, since one screen may sit in either list or in both.
        modifyActivities.remove(activity);
    }

    public static void addActivityModify(Activity activity) {
        modifyActivities.add(activity);
    }

    public static void finishAll() {
        finish(activities);
    }

    public static void finishAllModify() {
        finish(modifyActivities);
    }

    private static void finish(List<Activity> list) {
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than during it, so the iteration never sees the list
        // change. Entries of the modify list stay in the main list until removeActivity.
        list.clear();
    }
}
