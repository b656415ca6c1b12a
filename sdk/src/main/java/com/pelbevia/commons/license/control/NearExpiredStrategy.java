/*
 * Maps the near-expired result code to the license handler: getCode gives the code as text for
 * matching, and execute passes the code itself to doNearExpired, returning an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles NEAR_EXPIRED by forwarding it to doNearExpired with an empty message.
 * isFailFast is ignored.
 */
class NearExpiredStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    NearExpiredStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.NEAR_EXPIRED.getCodeToString();
    }

    public String handleNearExpired(Boolean isFailFast) {
        this.handler.doNearExpired(ResultCodeEnum.NEAR_EXPIRED.getCode(), "");
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // A non-Boolean argument still fails this cast with ClassCastException, though the flag is
        // never read.
        return this.handleNearExpired((Boolean)arg);
    }
}
