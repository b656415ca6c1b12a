/*
 * Carries timestamp, license id and sign, and has no getters or setters, so its fields can be set
 * only through Builder.
 */
package com.melnetix.commons.license.bean.request;

/**
 * Heartbeat sent to the license server over the WebSocket channel, as JSON.
 */
public class HeartBeatBody {

    private Long timestamp;

    private String licenseId;

    private String sign;

    public static final class Builder {
        /**
         * One body per builder: build returns the same instance every time, so a setter called on
         * the builder later also changes a body already built.
         */
        private final HeartBeatBody body = new HeartBeatBody();

        public Builder timestamp(Long timestamp) {
            body.timestamp = timestamp;
            return this;
        }

        public Builder licenseId(String licenseId) {
            body.licenseId = licenseId;
            return this;
        }

        public Builder sign(String sign) {
            body.sign = sign;
            return this;
        }

        public HeartBeatBody build() {
            return body;
        }
    }
}
