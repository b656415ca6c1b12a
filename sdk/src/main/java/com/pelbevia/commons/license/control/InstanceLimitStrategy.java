/*
 * A Strategy keyed by the INSTANCE_MORE_THAN_LIMIT code. It passes that result and the caller's
 * fail-fast flag to one handler, then returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles INSTANCE_MORE_THAN_LIMIT by forwarding it to doInstanceMoreThanLimit with an empty message.
 * execute expects a Boolean argument.
 */
class InstanceLimitStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    InstanceLimitStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.INSTANCE_MORE_THAN_LIMIT.getCodeToString();
    }

    public String handleInstanceLimit(Boolean isFailFast) {
        // The enum's numeric code and the flag go through unchanged, so what a fail-fast request
        // leads to is decided by the handler.
        this.handler.doInstanceMoreThanLimit(ResultCodeEnum.INSTANCE_MORE_THAN_LIMIT.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // A non-Boolean argument fails the cast with ClassCastException before the handler is
        // called; null passes the cast.
        return this.handleInstanceLimit((Boolean)arg);
    }
}
