/*
 * Binds the EDITION_NO_MATCH result code to one handler. When HandlerChain.reportFailure
 * dispatches that code, execute casts its argument to the fail-fast Boolean and calls the
 * handler's doEditionNoMatch with an empty message, returning an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

class EditionNoMatchStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    EditionNoMatchStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.EDITION_NO_MATCH.getCodeToString();
    }

    public String handleEditionNoMatch(Boolean isFailFast) {
        this.handler.doEditionNoMatch(ResultCodeEnum.EDITION_NO_MATCH.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleEditionNoMatch((Boolean)arg);
    }
}
