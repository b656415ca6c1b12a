/*
 * Forwards static calls to the shared LicenseTaskManager instance, setting its must-work flag and
 * the period or initial delay of its dynamic-loading, expiry-check, daily-verify and heartbeat
 * tasks, so every change applies to whoever uses that instance.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.license.tasks.LicenseTaskManager;

/**
 * 用于调整各周期任务的周期时间和初始延迟
 */
public class WorkPeriodConfig {
	
	public static Boolean getIsMustWorking() {
		return LicenseTaskManager.getInstance().isMustWork();
	}

	/**
	 * The Boolean is passed through unchecked, so null reaches the manager as is.
	 */
	public static void setIsMustWorking(Boolean isMustWorking) {
		LicenseTaskManager.getInstance().setMustWork(isMustWorking);
	}

	public static void setDynamicLoadingPeriod(int dynamicLoadingPeriod){
		LicenseTaskManager.getInstance().getDynamicLoadingTask().setPeriod(dynamicLoadingPeriod);
	}

	public static void setExpiredWarningPeriod(int expiredWarningPeriod) {
		LicenseTaskManager.getInstance().getExpiryCheckTask().setPeriod(expiredWarningPeriod);
	}

	public static void setFixedValidatePeriod(int fixedValidatePeriod) {
		LicenseTaskManager.getInstance().getDailyVerifyTask().setPeriod(fixedValidatePeriod);
	}
	
	/**
	 * The heartbeat task gets only a period setter here; its initial delay is not adjustable
	 * through this class.
	 */
	public static void setHearBeatWorkerPeriod(int period){
		LicenseTaskManager.getInstance().getHeartbeatTask().setPeriod(period);
	}

	public static void setDynamicLoadingInitialDelay(int initialDelay){
		LicenseTaskManager.getInstance().getDynamicLoadingTask().setInitialDelay(initialDelay);
	}

	public static void setExpiredWarningInitialDelay(int initialDelay){
		LicenseTaskManager.getInstance().getExpiryCheckTask().setInitialDelay(initialDelay);
	}

	public static void setFixedValidateInitialDelay(int initialDelay){
		LicenseTaskManager.getInstance().getDailyVerifyTask().setInitialDelay(initialDelay);
	}
}
