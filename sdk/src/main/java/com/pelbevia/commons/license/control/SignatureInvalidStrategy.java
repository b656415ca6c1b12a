/*
 * Routes the invalid public-key configuration code to the handler's
 * doInvalidPublicConfigException: getCode gives the code as text for matching, and execute passes
 * the code itself with the caller's fail-fast flag, then returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles INVALID_PUBLICKEY_CONFIG by forwarding it to doInvalidPublicConfigException with an empty message.
 * execute expects a Boolean argument.
 */
class SignatureInvalidStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    SignatureInvalidStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.INVALID_PUBLICKEY_CONFIG.getCodeToString();
    }

    public String handleSignatureInvalid(Boolean isFailFast) {
        // The handler receives the code from getCode, not the text form that getCode on this
        // strategy returns.
        this.handler.doInvalidPublicConfigException(ResultCodeEnum.INVALID_PUBLICKEY_CONFIG.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleSignatureInvalid((Boolean)arg);
    }
}
