/*
 * Each test method checks a different part of the behaviour: CronUtil's builders, its firing-time
 * calculations, and the DateTimeUtil and AssertUtil helpers. The expected strings fix the
 * seven-field layout (second, minute, hour, day of month, month, day of week, year), with '?' in
 * whichever day field is unused. Firing-time expectations are built from the current clock, so
 * they hold at any run time. They are also built in the default zone that the static block sets.
 */
package com.evtatix.xxl.job.task.util;

import com.evtatix.xxl.job.task.exception.BizException;

import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Quartz strings, firing times, time parsing and parameter checks.
 */
class CronUtilTest {

    static {
        // calculateTimeList reads its end in Asia/Shanghai and its start in the default zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @Test
    void generators() {
        // Fields run from smallest to largest unit, so 2030-05-06 07:08:09 becomes "9 8 7 6 5 ?
        // 2030".
        assertEquals("9 8 7 6 5 ? 2030", CronUtil.generateCronByOne(LocalDateTime.of(2030, 5, 6, 7, 8, 9)));
        assertEquals("0 15 * * * ? *", CronUtil.generateCronByEveryHour(0, 15));
        assertEquals("0 30 8 * * ? *", CronUtil.generateCronByEveryDay("08:30:00"));
        // MONDAY(1) is expected as 2 and SUNDAY(7) as 1, so Sunday comes first in the cron
        // numbering; the list order is kept as given.
        assertEquals("0 30 8 ? * 2,4,1 *", CronUtil.generateCronByEveryWeek(
                Arrays.asList(WeekdayEnum.MONDAY, WeekdayEnum.WEDNESDAY, WeekdayEnum.SUNDAY), "08:30:00"));
        // A day value of 0 is expected to become L, the last day of the month.
        assertEquals("0 30 8 1,15,L * ? *", CronUtil.generateCronByEveryMonth(Arrays.asList(1, 15, 0), "08:30:00"));
        assertEquals("0 30 8 1,L 2,12 ? *", CronUtil.generateCronByEveryYear(Arrays.asList(2, 12), Arrays.asList(1, 0), "08:30:00"));
        assertEquals("0 30 8 L 2,12 ? *", CronUtil.generateCronByLastDay(Arrays.asList(2, 12), "08:30:00"));
        // An empty month list is expected to mean every month (*).
        assertEquals("0 30 8 L * ? *", CronUtil.generateCronByLastDay(Collections.<Integer>emptyList(), "08:30:00"));
    }

    @Test
    void badInput() {
        // A null hour throws, while empty or null lists below return null instead of throwing.
        assertThrows(RuntimeException.class, () -> CronUtil.generateCronByEveryHour(null, 15));
        assertThrows(RuntimeException.class, () -> CronUtil.generateCronByEveryDay("half past eight"));
        assertNull(CronUtil.generateCronByEveryWeek(Collections.<WeekdayEnum>emptyList(), "08:30:00"));
        assertNull(CronUtil.generateCronByEveryMonth(null, "08:30:00"));
        assertNull(CronUtil.generateCronByEveryYear(Arrays.asList(2), Collections.<Integer>emptyList(), "08:30:00"));
    }

    @Test
    void firingTimes() {
        String daily = CronUtil.generateCronByEveryDay("08:30:00");
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime today = now.toLocalDate().atTime(8, 30).atZone(ZoneId.systemDefault());
        // Mode 2 is expected to give the next firing after now, and mode 1 the firing one day
        // before it.
        ZonedDateTime next = CronUtil.calculateTime(daily, 2);
        ZonedDateTime last = CronUtil.calculateTime(daily, 1);
        assertEquals(today.isAfter(now) ? today : today.plusDays(1), next);
        assertEquals(next.minusDays(1), last);
        assertNull(CronUtil.calculateTime(daily, 3));
        // A one-off schedule in the past has no next firing, so null is expected.
        assertNull(CronUtil.calculateTime(CronUtil.generateCronByOne(LocalDateTime.of(2020, 1, 1, 0, 0, 0)), 2));

        // With an end three days ahead there are always three firings: at 07:00 the last one is
        // today+2 08:30, before today+3 07:00; at 09:00 the last one is today+3 08:30, before
        // today+3 09:00.
        List<ZonedDateTime> three = CronUtil.calculateTimeList(daily, LocalDateTime.now().plusDays(3));
        assertEquals(Arrays.asList(next, next.plusDays(1), next.plusDays(2)), three);
        // A null end is expected to cover about two years of daily firings; the range allows for a
        // leap day and for whether today's firing has passed.
        int twoYears = CronUtil.calculateTimeList(daily, null).size();
        assertTrue(twoYears >= 730 && twoYears <= 731, String.valueOf(twoYears));
    }

    @Test
    void timeTextAndRequiredParameters() {
        // Hours past 23 are expected to wrap, so 25:00:00 becomes 01:00:00.
        assertEquals("01:00:00", DateTimeUtil.formatTime("25:00:00").toString());
        assertNull(DateTimeUtil.formatTime(null));
        BizException e = assertThrows(BizException.class, () -> AssertUtil.notEmpty(null, "jobId"));
        assertEquals("缺少请求参数{jobId}", e.getMessage());
        // A blank string fails, but an empty collection passes.
        assertThrows(BizException.class, () -> AssertUtil.notEmpty("  ", "jobId"));
        assertDoesNotThrow(() -> AssertUtil.notEmpty(Collections.emptyList(), "jobId"));
    }
}
