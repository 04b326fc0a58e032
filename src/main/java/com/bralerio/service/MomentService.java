/*
 * Stores each baby's feeding and sleep timer in its own SharedPreferences file, named by a timer
 * key such as "breast_" or "sleep_" plus the baby id. saveTimer replaces a file's contents with
 * every field of a TimerEntity, and loadTimer reads them back, using defaults for absent keys.
 * clearTimer and clearBabyTimers empty those files. The two tip builders load one timer per baby
 * and turn each one with a positive milcount into a TimeTips entry, calling computeElapsed when
 * iszanting is set.
 */
package com.bralerio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.TimeTips;
import com.bralerio.bean.TimerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 计时信息的保存与读取，包括喂奶计时和睡眠计时
 */
public class MomentService {

    /**
     * Writes all fields of info into the file named timerNo; commit writes synchronously, so a
     * loadTimer that follows sees the new values.
     */
    public static void saveTimer(Context context, TimerEntity info, String timerNo) {
        SharedPreferences preferences = context.getSharedPreferences(timerNo,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Clearing first removes any keys left in this file, so afterwards it holds exactly the
        // eight keys written below.
        editor.clear();
        editor.putString("babyId", info.babyId);
        editor.putInt("typeId", info.typeId);
        editor.putLong("savetime", info.savetime);
        editor.putBoolean("iszanting", info.iszanting);
        editor.putLong("milcount", info.milcount);
        editor.putLong("firstStatTime", info.firstStatTime);
        editor.putLong("lastEndTime", info.lastEndTime);
        editor.putBoolean("isTiming", info.isTiming);
        editor.commit();
    }

    /**
     * Rebuilds a TimerEntity from the file named timerNo. Absent keys give -1 for numbers, false
     * for flags and an empty babyId, so a cleared or never-saved timer comes back with milcount
     * -1, and the tip builders skip it.
     */
    public static TimerEntity loadTimer(Context context, String timerNo) {
        SharedPreferences preferences = context.getSharedPreferences(timerNo,
                Context.MODE_PRIVATE);

        TimerEntity timerInfo = new TimerEntity();
        timerInfo.babyId = preferences.getString("babyId", "");
        timerInfo.typeId = preferences.getInt("typeId", -1);
        timerInfo.savetime = preferences.getLong("savetime", -1);
        timerInfo.iszanting = preferences.getBoolean("iszanting", false);
        timerInfo.milcount = preferences.getLong("milcount", -1);
        timerInfo.firstStatTime = preferences.getLong("firstStatTime", -1);
        timerInfo.lastEndTime = preferences.getLong("lastEndTime", -1);
        timerInfo.isTiming = preferences.getBoolean("isTiming", false);

        return timerInfo;
    }

    /**
     * Empties the file named timerNo; a later loadTimer on it returns the all-default entity.
     */
    public static void clearTimer(Context context, String timerNo) {
        SharedPreferences preferences = context.getSharedPreferences(timerNo,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清理所有宝宝的计时信息
     */
    public static void clearBabyTimers(Context context, List<BabyInfo> babys) {
        // A null or empty list does nothing. The file names are built exactly as the tip builders
        // build them, so once a baby's timers are cleared, no tips are produced for that baby.
        if (babys != null && babys.size() > 0) {
            // 清理睡眠计时信息
            for (int i = 0; i < babys.size(); i++) {
                clearTimer(context, "sleep_" + babys.get(i).babyid);
            }

            // 清理喂奶计时信息
            for (int i = 0; i < babys.size(); i++) {
                clearTimer(context, "breast_" + babys.get(i).babyid);
            }
        }
    }

    /**
     * Returns one tip per baby whose breast timer has milcount above zero, in the order of
     * babyInfos; timers that were never saved (-1) or are zero are left out. babyInfos must not be
     * null.
     */
    public static List<TimeTips> getBreastTimeTips(Context context,
                                                   ArrayList<BabyInfo> babyInfos) {

        List<TimeTips> timeTipsInfos = Collections
                .synchronizedList(new ArrayList<TimeTips>());

        synchronized (timeTipsInfos) {
            for (int i = 0; i < babyInfos.size(); i++) {
                // 在sharedpreferences中读取计时相关信息
                TimerEntity timerInfo = loadTimer(context, "breast_"
                        + babyInfos.get(i).babyid);

                if (timerInfo.milcount > 0) {
                    TimeTips timeTips = new TimeTips();

                    timeTips.babyid = babyInfos.get(i).babyid;
                    // Breast tips carry typeid "2", while getSleepTimeTips uses "4" for the same
                    // structure.
                    timeTips.typeid = "2";
                    // Example: milcount 60000 with savetime 10000 ms before now gives totaltime
                    // 70000 and isStop false; with iszanting false, the stored 60000 is used as-is
                    // and isStop is true.
                    if (timerInfo.iszanting) {
                        timeTips.totaltime = computeElapsed(timerInfo.milcount,
                                timerInfo.savetime);
                        timeTips.isStop = false;
                    } else {
                        timeTips.totaltime = timerInfo.milcount;
                        timeTips.isStop = true;
                    }

                    timeTipsInfos.add(timeTips);
                }
            }

            return timeTipsInfos;
        }
    }

    /**
     * Works the same way as getBreastTimeTips, but it reads the "sleep_" files and tags each tip
     * with typeid "4".
     */
    public static List<TimeTips> getSleepTimeTips(Context context,
                                                  List<BabyInfo> babyInfos) {

        List<TimeTips> timeTipsInfos = Collections
                .synchronizedList(new ArrayList<TimeTips>());

        synchronized (timeTipsInfos) {
            for (int i = 0; i < babyInfos.size(); i++) {
                // 在sharedpreferences中读取计时相关信息
                TimerEntity timerInfo = loadTimer(context, "sleep_"
                        + babyInfos.get(i).babyid);

                if (timerInfo.milcount > 0) {
                    TimeTips timeTips = new TimeTips();

                    timeTips.babyid = babyInfos.get(i).babyid;
                    timeTips.typeid = "4";
                    if (timerInfo.iszanting) {
                        timeTips.totaltime = computeElapsed(timerInfo.milcount,
                                timerInfo.savetime);
                        timeTips.isStop = false;
                    } else {
                        timeTips.totaltime = timerInfo.milcount;
                        timeTips.isStop = true;
                    }

                    timeTipsInfos.add(timeTips);
                }
            }

            return timeTipsInfos;
        }
    }

    /**
     * 计算经过的时间
     *
     * @param totoaltime 计时开始之前就已经统计的总时间
     * @param startTime  最新计时开始的时间
     * @return 当前的总时间
     */
    public static long computeElapsed(long totoaltime, long startTime) {
        // 当前时间
        long nowTime = new Date().getTime();
        // 计算总时间
        long seconds = nowTime + totoaltime - startTime;
        // Computes totoaltime plus the time passed since startTime, in milliseconds. Example:
        // totoaltime 5000 with startTime 3000 ms before now gives 8000.
        return seconds;
    }

}
