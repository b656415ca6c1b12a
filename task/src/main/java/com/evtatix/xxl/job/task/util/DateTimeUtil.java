/*
 * Parses an "HH:mm:ss" time-of-day string into a java.sql.Time and returns null instead of
 * throwing on any failure, including null input.
 */
package com.evtatix.xxl.job.task.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeUtil {
    public static Time formatTime(String startTime){
        Time bidStartTime=null;
        try{
            // The format is lenient by default, so an input of "25:00:00" rolls over to 01:00:00
            // on the next day instead of failing.
            DateFormat time = new SimpleDateFormat("HH:mm:ss");
            bidStartTime  = new Time(time.parse(startTime).getTime());
            return bidStartTime;
        }catch (Exception e){
        }
        return bidStartTime;
    }
}
