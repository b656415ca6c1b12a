/*
 * Maps the success result code to the handler's doSuccess: getCode gives the code as text for
 * matching, and execute passes the code itself and returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles SUCCESS by forwarding it to doSuccess with an empty message.
 * isFailFast is ignored.
 */
class SuccessStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    SuccessStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.SUCCESS.getCodeToString();
    }

    public String handleSuccess(Boolean isFailFast) {
        this.handler.doSuccess(ResultCodeEnum.SUCCESS.getCode(), "");
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // The argument must be a Boolean or null for this cast, even though the flag is never
        // read.
        return this.handleSuccess((Boolean)arg);
    }
}
