/*
 * A Strategy keyed by the CURRENT_TIME_BEFORE_CREATE code, for a license whose start lies ahead of
 * the current time. It reports that result and the caller's fail-fast flag to one handler and
 * returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles CURRENT_TIME_BEFORE_CREATE by forwarding it to doCreateTimeNoMatch with an empty message.
 * execute expects a Boolean argument.
 */
class LicenseNotEffectiveStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    LicenseNotEffectiveStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.CURRENT_TIME_BEFORE_CREATE.getCodeToString();
    }

    public String handleLicenseNotEffective(Boolean isFailFast) {
        // Reports through the handler's create-time method with the enum's numeric code and the
        // flag unchanged.
        this.handler.doCreateTimeNoMatch(ResultCodeEnum.CURRENT_TIME_BEFORE_CREATE.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // A non-Boolean argument fails the cast with ClassCastException before the handler is
        // reached.
        return this.handleLicenseNotEffective((Boolean)arg);
    }
}
