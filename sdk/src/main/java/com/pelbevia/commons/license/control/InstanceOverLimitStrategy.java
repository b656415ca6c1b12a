/*
 * A Strategy keyed by the INSTANCE_OVER_THAN_LIMIT code. It passes that result and the caller's
 * fail-fast flag to one handler, then returns an empty string whatever the handler did.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles INSTANCE_OVER_THAN_LIMIT by forwarding it to doInstanceOverThanLimit with an empty message.
 * execute expects a Boolean argument.
 */
class InstanceOverLimitStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    InstanceOverLimitStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.INSTANCE_OVER_THAN_LIMIT.getCodeToString();
    }

    public String handleInstanceOverLimit(Boolean isFailFast) {
        // The numeric code comes from the same enum constant as getCode, so the key and the
        // reported code always agree.
        this.handler.doInstanceOverThanLimit(ResultCodeEnum.INSTANCE_OVER_THAN_LIMIT.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // The cast runs before the handler call, so an argument other than a Boolean or null
        // throws ClassCastException and nothing is reported.
        return this.handleInstanceOverLimit((Boolean)arg);
    }
}
