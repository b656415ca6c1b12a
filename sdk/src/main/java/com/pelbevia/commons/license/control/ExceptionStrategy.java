/*
 * Binds the EXCEPTION result code to one handler. When that code is dispatched, execute casts its
 * argument to the fail-fast Boolean and calls the handler's doException with an empty message,
 * returning an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

class ExceptionStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    ExceptionStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.EXCEPTION.getCodeToString();
    }

    public String handleException(Boolean isFailFast) {
        this.handler.doException(ResultCodeEnum.EXCEPTION.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleException((Boolean)arg);
    }
}
