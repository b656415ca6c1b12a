/*
 * Binds the LICENSE_NOT_FOUND result code to one handler. When that code is dispatched, execute
 * casts its argument to the fail-fast Boolean and calls the handler's doLicenseNotFound with an
 * empty message, returning an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

class LicenseNotFoundStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    LicenseNotFoundStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.LICENSE_NOT_FOUND.getCodeToString();
    }

    public String handleLicenseNotFound(Boolean isFailFast) {
        this.handler.doLicenseNotFound(ResultCodeEnum.LICENSE_NOT_FOUND.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleLicenseNotFound((Boolean)arg);
    }
}
