/*
 * Binds INSTANCE_CLOSE_LIMIT to one handler. On dispatch it calls the handler's
 * doInstanceClosedLimit with an empty message, then starts all tasks through the
 * LicenseTaskManager singleton. The fail-fast flag is cast but not passed on, and an empty string
 * is returned.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

class InstanceCloseLimitStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    InstanceCloseLimitStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.INSTANCE_CLOSE_LIMIT.getCodeToString();
    }

    public String handleInstanceCloseLimit(Boolean isFailFast) {
        this.handler.doInstanceClosedLimit(ResultCodeEnum.INSTANCE_CLOSE_LIMIT.getCode(), "");
        LicenseTaskManager.getInstance().startAll();
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleInstanceCloseLimit((Boolean)arg);
    }
}
