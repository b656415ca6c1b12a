/*
 * A Strategy keyed by the MAC_ADDRESS_NO_MATCH code. It hands that result and the caller's
 * fail-fast flag to one handler and returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles MAC_ADDRESS_NO_MATCH by forwarding it to doMacAddressNoMatch with an empty message.
 * execute expects a Boolean argument.
 */
class MacNoMatchStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    MacNoMatchStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.MAC_ADDRESS_NO_MATCH.getCodeToString();
    }

    public String handleMacNoMatch(Boolean isFailFast) {
        // The flag is passed on unchanged, and the returned empty string does not depend on what
        // the handler does.
        this.handler.doMacAddressNoMatch(ResultCodeEnum.MAC_ADDRESS_NO_MATCH.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // Anything other than a Boolean or null fails the cast with ClassCastException, so the
        // handler is never called for it.
        return this.handleMacNoMatch((Boolean)arg);
    }
}
