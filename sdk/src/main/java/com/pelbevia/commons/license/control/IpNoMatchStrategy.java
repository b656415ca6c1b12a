/*
 * A Strategy keyed by the IP_NO_MATCH code. It hands that result and the caller's fail-fast flag
 * to one handler and returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles IP_NO_MATCH by forwarding it to doIpNoMatch with an empty message.
 * execute expects a Boolean argument.
 */
class IpNoMatchStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    IpNoMatchStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.IP_NO_MATCH.getCodeToString();
    }

    public String handleIpNoMatch(Boolean isFailFast) {
        // The flag is passed on unchanged; the handler decides what a fail-fast mismatch leads to.
        this.handler.doIpNoMatch(ResultCodeEnum.IP_NO_MATCH.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // Anything other than a Boolean or null fails the cast with ClassCastException.
        return this.handleIpNoMatch((Boolean)arg);
    }
}
