/*
 * Formats a duration as hours, minutes and seconds joined by colons, taking either seconds or
 * milliseconds as input.
 */
package com.telnovel.myapplication.Utils;

public class TimeUtil {

    /**
     * For 3725 the remainder is 125, so h=1, m=2, s=5 and the result is "01:02:05". Below 3600
     * only minutes and seconds are set, and hours are padded only below 10, so 360000 gives
     * "100:00:00".
     */
    public static String seconds2HH_mm_ss(long seconds) {
        long h = 0;
        long m = 0;
        long s = 0;
        long temp = seconds % 3600;
        if (seconds >= 3600) {
            h = seconds / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = seconds / 60;
            if (seconds % 60 != 0) {
                s = seconds % 60;
            }
        }
        String dh = h < 10 ? "0" + h : h + "";
        String dm = m < 10 ? "0" + m : m + "";
        String ds = s < 10 ? "0" + s : s + "";
        return dh + ":" + dm + ":" + ds;
    }


    public static String getFormatTime(long time){
        String strMinute;
        String strHour;
        String strSecond;
        long totalSeconds = time / 1000;
        long second = totalSeconds%60;
        long minute = (totalSeconds%3600)/60;
        long hour = totalSeconds/3600;
        // Keeping the last two characters pads each field to two digits, so 3725000 ms gives
        // "01:02:05", but hour 100 turns "00100" into "00".
        strSecond = ("00" + second).substring(("00" + second).length() - 2);
        strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
        strHour = ("00" + hour).substring(("00" + hour).length() - 2);

        return strHour+":"+strMinute+":"+strSecond;
    }


}
