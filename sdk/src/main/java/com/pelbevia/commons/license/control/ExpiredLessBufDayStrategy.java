/*
 * A Strategy keyed by the EXPIRED_LESSBUFDAY code. It reports that result to one handler and
 * returns an empty string.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles EXPIRED_LESSBUFDAY by forwarding it to doExpiredLessBufDay with an empty message.
 * isFailFast is ignored.
 */
class ExpiredLessBufDayStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    ExpiredLessBufDayStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        // The code as text, in the form ResultCodeEnum.getCodeToString gives it.
        return ResultCodeEnum.EXPIRED_LESSBUFDAY.getCodeToString();
    }

    public String handleExpiredLessBufDay(Boolean isFailFast) {
        // doExpiredLessBufDay takes only the numeric code and a message, so the flag has nowhere
        // to go.
        this.handler.doExpiredLessBufDay(ResultCodeEnum.EXPIRED_LESSBUFDAY.getCode(), "");
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // The argument is cast first, so anything other than a Boolean or null throws
        // ClassCastException.
        return this.handleExpiredLessBufDay((Boolean)arg);
    }
}
