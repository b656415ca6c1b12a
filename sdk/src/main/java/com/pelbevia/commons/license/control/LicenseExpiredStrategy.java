/*
 * A Strategy keyed by the LICENSE_EXPIRED code. It passes that result and the caller's fail-fast
 * flag to one handler, then returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles LICENSE_EXPIRED by forwarding it to doLicenseExpired with an empty message.
 * execute expects a Boolean argument.
 */
class LicenseExpiredStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    LicenseExpiredStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.LICENSE_EXPIRED.getCodeToString();
    }

    public String handleLicenseExpired(Boolean isFailFast) {
        // Reports the enum's numeric code with the flag unchanged; the return value is the same
        // empty string in every case.
        this.handler.doLicenseExpired(ResultCodeEnum.LICENSE_EXPIRED.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // A non-Boolean argument fails the cast with ClassCastException before the handler runs;
        // null passes the cast.
        return this.handleLicenseExpired((Boolean)arg);
    }
}
