/*
 * A Strategy keyed by the DATA_SIGNATURE_VERIFICATION_ERROR code. A license whose signature check
 * fails goes to the handler's general exception path, together with the caller's fail-fast flag,
 * and an empty string comes back.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles DATA_SIGNATURE_VERIFICATION_ERROR by forwarding it to doException with an empty message.
 * execute expects a Boolean argument.
 */
class LicenseFormatErrorStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    LicenseFormatErrorStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, from ResultCodeEnum.getCodeToString.
        return ResultCodeEnum.DATA_SIGNATURE_VERIFICATION_ERROR.getCodeToString();
    }

    public String handleLicenseFormatError(Boolean isFailFast) {
        // doException gets the signature error's own numeric code, so the handler can tell this
        // case apart from other exceptions by code alone.
        this.handler.doException(ResultCodeEnum.DATA_SIGNATURE_VERIFICATION_ERROR.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // The cast comes first, so anything but a Boolean or null throws ClassCastException and
        // doException is not called.
        return this.handleLicenseFormatError((Boolean)arg);
    }
}
