/*
 * Application subclass that keeps one static list of string-keyed maps, shared by the whole
 * process. set stores the list, get reads a long from one entry, and removeAll empties and drops
 * it. get returns 0 until set has supplied a list.
 */
package com.brilarix.app.tps.control;

import android.app.Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {

    private static List<HashMap<String, Object>> list;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void set(List<HashMap<String, Object>> list1) {
        MyApplication.list = list1;
    }

    /**
     * Returns 0 unless the entry at gropid has key "date" mapped to an empty string. In that case
     * it parses that entry's "settime" value as a long. stime and bltime are never read. An
     * out-of-range gropid throws IndexOutOfBoundsException.
     */
    public static Long get(int gropid, String stime, String bltime) {
        long tiem = 0;
        if (list != null) {
            if (list.get(gropid).containsKey("date") && list.get(gropid).get("date").equals("")) {
                tiem = Long.parseLong(list.get(gropid).get("settime").toString());
            }
        }
        return tiem;
    }

    /**
     * Clears the list before dropping the reference, so any other holder of the same list also
     * sees it empty.
     */
    public static void removeAll() {
        if (list != null) {
            list.clear();
        }
        list = null;
    }

    /**
     * Parses both times as yyyy-MM-dd HH:mm:ss and returns end minus start in milliseconds. For
     * example, 10:00:00 to 12:30:00 gives 9000000. If either parse fails, it returns 0.
     */
    private static Long timedisposal(String etime, String stime) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date enddate = null;
        Date servicerdate = null;
        long timedifference = 0;
        try {
            enddate = simpledateformat.parse(etime);
            servicerdate = simpledateformat.parse(stime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (enddate != null && servicerdate != null) {
            timedifference = (enddate.getTime()) - servicerdate.getTime();
            long hour = timedifference / (3600 * 1000);
            if (hour <= 10) {
                return timedifference;
            }
            return timedifference;
        }
        return timedifference;
    }
}
