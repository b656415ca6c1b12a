/*
 * Routes the timeout result code to the handler's network-exception path: getCode gives the code
 * as text for matching, and execute passes the code itself with the caller's fail-fast flag.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles TIME_OUT by forwarding it to doNetworkException with an empty message.
 * execute expects a Boolean argument.
 */
class ServerUnavailableStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    ServerUnavailableStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.TIME_OUT.getCodeToString();
    }

    public String handleServerUnavailable(Boolean isFailFast) {
        this.handler.doNetworkException(ResultCodeEnum.TIME_OUT.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        // Anything other than a Boolean or null throws ClassCastException at this cast.
        return this.handleServerUnavailable((Boolean)arg);
    }
}
