/*
 * Test handler that records each callback as "method:code" in the public calls list, so tests can
 * assert which handler methods a result code reached and in what order. The message and failFast
 * arguments are not recorded. Two static helpers build shared fixtures. license() turns a fixed
 * key/value map into a license through LicenseDataParseToolsV1. configureLocalProvider()
 * configures a local-file provider whose license file does not exist.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A handler that notes each callback as "method:code".
 */
public class RecordingHandler extends AbstractLicenseHandler {

    /**
     * Calls are appended in arrival order and never cleared, so each test uses a new handler.
     */
    public final List<String> calls = new ArrayList<String>();

    /**
     * A license as LicenseDataParseToolsV1 builds it from a decoded key/value map.
     */
    public static PelbeViaLicense license() {
        // Each product field carries the TW_ prefix that the parse tools group products by.
        Map<String, String> data = new HashMap<String, String>();
        data.put("consumer_name", "ACME");
        data.put("project_name", "my-test");
        data.put("create_date", "2026-01-01");
        data.put("end_date", "2099-12-31");
        data.put("license_type", "formal");
        data.put("TW_Product_Name", "Prod");
        data.put("TW_Version_Number", "7.1");
        data.put("TW_Edition", "Std");
        // -1 marks no instance limit: LicenseDataParseToolsTest shows isLimitMaxNumber("-1") is
        // false, and ResultHandlingTest shows DefaultHandler prints it as Unlimited.
        data.put("TW_Max_Number", "-1");
        return LicenseDataParseToolsV1.transform(data);
    }

    /**
     * Configures, without starting it, the provider of product key "prod" for a local license that
     * is missing, and makes "prod" the default product key.
     */
    public static void configureLocalProvider() {
        // The encrypted key is passed first so that genLocalConfig builds a full config. The
        // product key is then replaced by the short id "prod". The file path does not exist, so
        // validation reports 512 (license not found), as LicenseTasksTest expects.
        LicenseConfig cfg = LicenseSDKProvider.genLocalConfig(LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1"), "/none/license.dat", "Std", null);
        cfg.setProductKey("prod");
        // Makes "prod" the default product key, matching the key just set on the config.
        System.setProperty("server.pelbevia.license.productKey", "prod");
        // Only configures the provider; its tasks start when a test calls
        // LicenseSDKProvider.startWorker().
        LicenseSDKProvider.config(cfg);
    }

    /**
     * Each override only appends to calls and does not call the base class, so the failFast flag
     * has no effect here.
     */
    @Override
    public void doException(int code, String message, boolean failFast) {
        calls.add("doException:" + code);
    }

    @Override
    public void doSuccess(int code, String message) {
        calls.add("doSuccess:" + code);
    }

    @Override
    public void doNearExpired(int code, String message) {
        calls.add("doNearExpired:" + code);
    }

    @Override
    public void doExpiredLessBufDay(int code, String message) {
        calls.add("doExpiredLessBufDay:" + code);
    }

    @Override
    public void doNetworkException(int code, String message, boolean failFast) {
        calls.add("doNetworkException:" + code);
    }

    @Override
    public void doLicenseExpired(int code, String message, boolean failFast) {
        calls.add("doLicenseExpired:" + code);
    }

    @Override
    public void doInvalidPublicConfigException(int code, String message, boolean failFast) {
        calls.add("doInvalidPublicConfigException:" + code);
    }

    @Override
    public void doInstanceMoreThanLimit(int code, String message, boolean failFast) {
        calls.add("doInstanceMoreThanLimit:" + code);
    }

    @Override
    public void doInstanceOverThanLimit(int code, String message, boolean failFast) {
        calls.add("doInstanceOverThanLimit:" + code);
    }

    @Override
    public void doInstanceClosedLimit(int code, String message) {
        calls.add("doInstanceClosedLimit:" + code);
    }

    @Override
    public void doEditionNoMatch(int code, String message, boolean failFast) {
        calls.add("doEditionNoMatch:" + code);
    }

    @Override
    public void doLicenseNotFound(int code, String message, boolean failFast) {
        calls.add("doLicenseNotFound:" + code);
    }

    @Override
    public void doIpNoMatch(int code, String message, boolean failFast) {
        calls.add("doIpNoMatch:" + code);
    }

    @Override
    public void doMacAddressNoMatch(int code, String message, boolean failFast) {
        calls.add("doMacAddressNoMatch:" + code);
    }

    @Override
    public void doCreateTimeNoMatch(int code, String message, boolean failFast) {
        calls.add("doCreateTimeNoMatch:" + code);
    }
}
