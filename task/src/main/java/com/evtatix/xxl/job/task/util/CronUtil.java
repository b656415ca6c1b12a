/*
 * Builds Quartz-style cron strings for one-off, hourly, daily, weekly, monthly, yearly and
 * last-day-of-month schedules, and evaluates such strings to find the previous, next or a range of
 * run times. The fields run from seconds to year, and '?' fills whichever of day-of-month and
 * day-of-week is not used. The daily and later builders take the time of day as an "HH:mm:ss"
 * string, parsed by DateTimeUtil.formatTime, and throw a RuntimeException when that returns null.
 * Each builder logs its result before returning it. The calculators parse with the same Quartz
 * definition, so the builders' output can go straight into them.
 */
package com.evtatix.xxl.job.task.util;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSON;
import com.cronutils.builder.CronBuilder;
import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.field.expression.FieldExpression;
import com.cronutils.model.field.expression.FieldExpressionFactory;
import com.cronutils.model.field.value.SpecialChar;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.sql.Time;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CronUtil {
    private static final Logger logger = LoggerFactory.getLogger(CronUtil.class);

    /**
     * 一次性任务
     * @param dateTime
     * @return
     */
    public static String generateCronByOne(LocalDateTime dateTime){
        // Every field is pinned to the given instant, including the year, so the expression can
        // fire at most once, and nanoseconds are dropped. A time of 08:30:15 on day 1 of month 5
        // gives seconds 15, minutes 30, hours 8, day-of-month 1, month 5, '?' for day-of-week, and
        // that year.
        int year = dateTime.getYear();
        int month = dateTime.getMonthValue();
        int day = dateTime.getDayOfMonth();
        int hour = dateTime.getHour();
        int minute = dateTime.getMinute();
        int second = dateTime.getSecond();

        // Quartz does not accept values in both day-of-month and day-of-week, so day-of-week is
        // '?' whenever a day-of-month is set.
        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.on(year))
                .withDoM(FieldExpressionFactory.on(day))
                .withMonth(FieldExpressionFactory.on(month))
                .withDoW(FieldExpressionFactory.questionMark())
                .withHour(FieldExpressionFactory.on(hour))
                .withMinute(FieldExpressionFactory.on(minute))
                .withSecond(FieldExpressionFactory.on(second))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每小时执行任务
     * @param second
     * @param minute
     * @return
     */
    public static String generateCronByEveryHour(Integer second,Integer minute){
        // Missing arguments are rejected here, because intValue below would otherwise throw a
        // NullPointerException. With second 0 and minute 30 the result is "0 30 * * * ? *", firing
        // at half past every hour.
        if(second==null || minute==null){
            throw new RuntimeException("参数错误");
        }
        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.always())
                .withDoM(FieldExpressionFactory.always())
                .withMonth(FieldExpressionFactory.always())
                .withDoW(FieldExpressionFactory.questionMark())
                .withHour(FieldExpressionFactory.always())
                .withMinute(FieldExpressionFactory.on(minute.intValue()))
                .withSecond(FieldExpressionFactory.on(second.intValue()))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每天执行任务
     * @param startTime
     * @return
     */
    public static String generateCronByEveryDay(String startTime){
        // Only the time of day is read. SimpleDateFormat parses in the JVM default zone, and the
        // Time getters read in that same zone, so "08:30:00" yields hour 8 and gives "0 30 8 * * ?
        // *".
        Time bidStartTime = DateTimeUtil.formatTime(startTime);
        // formatTime swallows parse errors and returns null, so null here means the string was not
        // a valid HH:mm:ss time.
        if(bidStartTime==null){
            throw new RuntimeException("时间格式有无，转换失败");
        }
        int hour = bidStartTime.getHours();
        int minute = bidStartTime.getMinutes();
        int second = bidStartTime.getSeconds();

        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.always())
                .withDoM(FieldExpressionFactory.always())
                .withMonth(FieldExpressionFactory.always())
                .withDoW(FieldExpressionFactory.questionMark())
                .withHour(FieldExpressionFactory.on(hour))
                .withMinute(FieldExpressionFactory.on(minute))
                .withSecond(FieldExpressionFactory.on(second))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每周执行
     * @param weekdayEnumList
     * @param startTime
     * @return
     */
    public static String generateCronByEveryWeek(List<WeekdayEnum> weekdayEnumList, String startTime){
        // An empty or null day list returns null rather than throwing, and this happens before
        // startTime is parsed, so callers must handle a null result.
        if(weekdayEnumList == null || weekdayEnumList.size()==0){
            return null;
        }
        List<FieldExpression> dayExpressionList = new ArrayList<>();
        for(WeekdayEnum weekdayEnum : weekdayEnumList){
            // Converts the enum's weekday number to Quartz day-of-week numbering, where 1 is
            // Sunday. A value of 7 becomes 1, and any other value n becomes n+1, so 1 becomes 2
            // and 6 becomes 7.
            dayExpressionList.add(weekdayEnum.getWeekday()==7 ? FieldExpressionFactory.on(1) : FieldExpressionFactory.on(weekdayEnum.getWeekday()+1));
        }
        Time bidStartTime = DateTimeUtil.formatTime(startTime);
        if(bidStartTime==null){
            throw new RuntimeException("时间格式有无，转换失败");
        }
        int hour = bidStartTime.getHours();
        int minute = bidStartTime.getMinutes();
        int second = bidStartTime.getSeconds();

        // The chosen days go into day-of-week as a comma-separated list, which forces day-of-month
        // to '?'. Weekdays 1 and 7 at 09:00:00 give seconds 0, minutes 0, hours 9, '?', '*',
        // day-of-week "2,1" and '*'.
        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.always())
                .withDoM(FieldExpressionFactory.questionMark())
                .withMonth(FieldExpressionFactory.always())
                .withDoW(FieldExpressionFactory.and(dayExpressionList))
                .withHour(FieldExpressionFactory.on(hour))
                .withMinute(FieldExpressionFactory.on(minute))
                .withSecond(FieldExpressionFactory.on(second))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每月日期执行
     * @param monthdayArr
     * @param startTime
     * @return
     */
    public static String generateCronByEveryMonth(List<Integer> monthdayArr, String startTime){
        // As in the weekly builder, an empty or null list returns null before the time is parsed.
        if(monthdayArr == null || monthdayArr.size()==0){
            return null;
        }
        List<FieldExpression> dayExpressionList = new ArrayList<>();
        for(Integer monthday : monthdayArr){
            // A value of 0 stands for the last day of the month, written as Quartz 'L'. Any other
            // value is used as the day number unchanged, so [1, 15, 0] becomes day-of-month
            // "1,15,L".
            dayExpressionList.add(monthday==0 ? FieldExpressionFactory.on(SpecialChar.L) : FieldExpressionFactory.on(monthday));
        }
        Time bidStartTime = DateTimeUtil.formatTime(startTime);
        if(bidStartTime==null){
            throw new RuntimeException("时间格式有无，转换失败");
        }
        int hour = bidStartTime.getHours();
        int minute = bidStartTime.getMinutes();
        int second = bidStartTime.getSeconds();

        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.always())
                .withDoM(FieldExpressionFactory.and(dayExpressionList))
                .withMonth(FieldExpressionFactory.always())
                .withDoW(FieldExpressionFactory.questionMark())
                .withHour(FieldExpressionFactory.on(hour))
                .withMinute(FieldExpressionFactory.on(minute))
                .withSecond(FieldExpressionFactory.on(second))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每年执行任务
     * @param monthArr
     * @param dayArr
     * @param startTime
     * @return
     */
    public static String generateCronByEveryYear(List<Integer> monthArr, List<Integer> dayArr, String startTime){
        // Both lists are required. If either is empty or null, the result is null and startTime is
        // never parsed.
        if(monthArr == null || monthArr.size()==0){
            return null;
        }
        if(dayArr == null || dayArr.size()==0){
            return null;
        }
        List<FieldExpression> monthExpressionList = new ArrayList<>();
        for(Integer month : monthArr ){
            // Month values are passed to Quartz unchanged, without any offset.
            monthExpressionList.add(FieldExpressionFactory.on(month));
        }
        List<FieldExpression> dayExpressionList = new ArrayList<>();
        for(Integer day : dayArr){
            // Days follow the same rule as the monthly builder: 0 becomes 'L' and other values
            // stay as given.
            dayExpressionList.add(day==0 ? FieldExpressionFactory.on(SpecialChar.L) : FieldExpressionFactory.on(day));
        }
        Time bidStartTime = DateTimeUtil.formatTime(startTime);
        if(bidStartTime==null){
            throw new RuntimeException("时间格式有无，转换失败");
        }
        int hour = bidStartTime.getHours();
        int minute = bidStartTime.getMinutes();
        int second = bidStartTime.getSeconds();

        // Months [3, 9] with days [1, 0] at 06:00:00 give "0 0 6 1,L 3,9 ? *".
        Cron cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                .withYear(FieldExpressionFactory.always())
                .withDoM(FieldExpressionFactory.and(dayExpressionList))
                .withMonth(FieldExpressionFactory.and(monthExpressionList))
                .withDoW(FieldExpressionFactory.questionMark())
                .withHour(FieldExpressionFactory.on(hour))
                .withMinute(FieldExpressionFactory.on(minute))
                .withSecond(FieldExpressionFactory.on(second))
                .instance();

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }


    /**
     * 每个月最后一天任务
     * @param monthArr
     * @param startTime
     * @return
     */
    public static String generateCronByLastDay(List<Integer> monthArr, String startTime){
        Time bidStartTime = DateTimeUtil.formatTime(startTime);
        if(bidStartTime==null){
            throw new RuntimeException("时间格式有无，转换失败");
        }
        int hour = bidStartTime.getHours();
        int minute = bidStartTime.getMinutes();
        int second = bidStartTime.getSeconds();

        Cron cron;
        // With no months given, the schedule fires on the last day of every month, so 18:00:00
        // gives "0 0 18 L * ? *". Otherwise only the listed months are used.
        if(monthArr == null || monthArr.size()==0){
            cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                    .withYear(FieldExpressionFactory.always())
                    .withDoM(FieldExpressionFactory.on(SpecialChar.L))
                    .withMonth(FieldExpressionFactory.always())
                    .withDoW(FieldExpressionFactory.questionMark())
                    .withHour(FieldExpressionFactory.on(hour))
                    .withMinute(FieldExpressionFactory.on(minute))
                    .withSecond(FieldExpressionFactory.on(second))
                    .instance();
        }else {
            List<FieldExpression> monthExpressionList = new ArrayList<>();
            for (Integer month : monthArr) {
                monthExpressionList.add(FieldExpressionFactory.on(month));
            }
            cron = CronBuilder.cron(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ))
                    .withYear(FieldExpressionFactory.always())
                    .withDoM(FieldExpressionFactory.on(SpecialChar.L))
                    .withMonth(FieldExpressionFactory.and(monthExpressionList))
                    .withDoW(FieldExpressionFactory.questionMark())
                    .withHour(FieldExpressionFactory.on(hour))
                    .withMinute(FieldExpressionFactory.on(minute))
                    .withSecond(FieldExpressionFactory.on(second))
                    .instance();
        }

        String cronAsString = cron.asString();

        logger.info(cronAsString);
        return cronAsString;
    }

    /**
     * 计算相对当前时间的上次或下次执行时间
     * @param cronStr
     * @param type  1:上次时间  2:下次时间
     * @return
     */
    public static ZonedDateTime calculateTime(String cronStr,Integer type){
        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ);
        CronParser parser = new CronParser(cronDefinition);
        // "Now" is taken in the JVM default time zone, so the previous and next run times are
        // relative to the server clock and zone.
        ZonedDateTime now = ZonedDateTime.now();
        logger.info("now:"+ JSON.toJSONString(now));
        ExecutionTime executionTime = ExecutionTime.forCron(parser.parse(cronStr));
        Optional<ZonedDateTime> execution = null;
        ZonedDateTime calculateTime = null;
        // Switching on the Integer unboxes it, so a null type throws a NullPointerException. Any
        // value other than 1 or 2 leaves execution null, and the method then returns null.
        switch (type){
            case 1:{
                execution = executionTime.lastExecution(now);
                break;
            }
            case 2:{
                execution = executionTime.nextExecution(now);
                break;
            }
            default:{
                break;
            }
        }
        // An empty Optional means no such run exists, for example when asking for the next run of
        // a one-off cron whose moment has passed. That case also yields null.
        if(execution != null && !execution.equals(Optional.empty())){
            calculateTime = execution.get();
        }
        return calculateTime;
    }


    /**
     * 执行时间
     * @param cronStr
     * @param endDateTime
     * @return
     */
    public static List<ZonedDateTime> calculateTimeList(String cronStr,LocalDateTime endDateTime){
        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ);
        CronParser parser = new CronParser(cronDefinition);
        ZonedDateTime now = ZonedDateTime.now();
        logger.info("now:"+ JSON.toJSONString(now));
        ExecutionTime executionTime = ExecutionTime.forCron(parser.parse(cronStr));
        // With no end given, the window closes two years after now.
        if(endDateTime==null){
            endDateTime = LocalDateTimeUtil.offset(now.toLocalDateTime(), 2, ChronoUnit.YEARS);
        }
        // The end is placed in the Asia/Shanghai zone, while the start uses the default zone. When
        // the two zones differ, the end of the window moves by the difference in offset.
        List<ZonedDateTime> executionList = executionTime.getExecutionDates(now,endDateTime.atZone(ZoneId.of("Asia/Shanghai")));
        return executionList;
    }
}
