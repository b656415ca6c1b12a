/*
 * Tests the tasks LicenseTaskManager runs for a local license whose file is missing, with a
 * RecordingHandler registered as validation listener before each test. Tests call the task
 * workers' run() directly instead of waiting for schedules. exit in tearDown stops every task. The
 * static block shifts the default time zone so that the daily verification window is open while
 * the tests run.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.DynamicLoadingListener;
import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.WorkPeriodConfig;
import com.pelbevia.commons.license.control.RecordingHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * For a local license, the tasks LicenseTaskManager starts do their work, and exit stops them.
 */
class LicenseTasksTest {

    static {
        // The daily verification works only between 06:00 and 06:04 local time; make it 06:02 now.
        long day = 24 * 3600 * 1000L;
        // offset is how far local time must move to read 06:02, in the range [0, day). At 22:00
        // UTC it is 6h02 - 22h + 24h = 8h02. At 08:00 UTC it is 22h02, which is over half a day,
        // so it becomes -1h58 and the zone stays within twelve hours either way.
        long offset = ((6 * 3600 + 2 * 60) * 1000L - System.currentTimeMillis() % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "06:02"));
    }

    private final RecordingHandler handler = new RecordingHandler();
    private final LicenseTaskManager manager = LicenseTaskManager.getInstance();

    @BeforeEach
    void setUp() {
        RecordingHandler.configureLocalProvider();
        LicenseSDKProvider.registerLicenseValidListener(handler);
    }

    @AfterEach
    void tearDown() {
        LicenseSDKProvider.exit();
    }

    @Test
    void startWorkerStartsTheLocalTasksAndExitStopsThem() {
        WorkPeriodConfig.setDynamicLoadingPeriod(30);
        LicenseSDKProvider.startWorker();
        assertTrue(manager.getDailyVerifyTask().isRunning());
        assertTrue(manager.getDynamicLoadingTask().isRunning());
        // A local license gets no heartbeat.
        assertFalse(manager.getHeartbeatTask().isRunning());
        assertEquals(Integer.valueOf(30), manager.getDynamicLoadingTask().getPeriod());
        WorkPeriodConfig.setDynamicLoadingPeriod(45);
        // The period is copied when the task starts, so setting 45 afterwards leaves the task at
        // 30.
        assertEquals(Integer.valueOf(30), manager.getDynamicLoadingTask().getPeriod());
        manager.getDailyVerifyTask().stop();
        manager.getDynamicLoadingTask().stop();
        // A further task keeps running after these two stop, so only exit clears them all.
        assertTrue(manager.isAnyRunning(), "the multi-product check runs too");

        LicenseSDKProvider.exit();
        assertFalse(manager.isAnyRunning());
    }

    @Test
    void dailyVerifyRefreshesEachProviderOncePerWindow() {
        LicenseSDKProvider.startWorker();
        // Resets the static once-per-window flag that an earlier run may have set. The second run
        // then finds the flag set and skips, so only one 512 from the missing file is recorded.
        DailyVerifyTask.verifiedToday = false;
        manager.getDailyVerifyTask().getWorker().run();
        manager.getDailyVerifyTask().getWorker().run();
        assertEquals(Collections.singletonList("doLicenseNotFound:512"), handler.calls);
    }

    @Test
    void expiryCheckReportsTheScheduledCode() {
        // 201 starts the expiry check with a period of 86400 seconds, and its run reports 201. 200
        // stops the task, and the run after that adds nothing.
        LicenseCodeHandler.handleResultCode(201);
        assertTrue(manager.getExpiryCheckTask().isRunning());
        assertEquals(Integer.valueOf(86400), manager.getExpiryCheckTask().getPeriod());
        manager.getExpiryCheckTask().getWorker().run();
        LicenseCodeHandler.handleResultCode(200);
        assertFalse(manager.getExpiryCheckTask().isRunning());
        manager.getExpiryCheckTask().getWorker().run();
        assertEquals(Arrays.asList("doNearExpired:201"), handler.calls);
    }

    @Test
    void dynamicLoadingRunsNoListenerForARefusedLicense() {
        final int[] runs = {0};
        LicenseSDKProvider.registerDynamicLoadingListener(new DynamicLoadingListener() {
            @Override
            public String getListenerKey() {
                return "counter";
            }

            @Override
            public void exec() {
                runs[0]++;
            }
        });
        LicenseSDKProvider.startWorker();
        // The missing file refuses the license, so the run calls no listener and reports nothing
        // to the handler.
        manager.getDynamicLoadingTask().getWorker().run();
        assertEquals(0, runs[0]);
        assertTrue(handler.calls.isEmpty());
    }
}
