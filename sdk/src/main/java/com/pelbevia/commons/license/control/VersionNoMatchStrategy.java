package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles PROJECTNAME_NO_MATCH by forwarding it to doEditionNoMatch with an empty message. execute
 * expects a Boolean argument. ResultCodeEnum has no code of its own for a version mismatch: the
 * version check reports EDITION_NO_MATCH, which EditionNoMatchStrategy handles, so this strategy
 * takes the other license-data mismatch the server reports.
 */
class VersionNoMatchStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    VersionNoMatchStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.PROJECTNAME_NO_MATCH.getCodeToString();
    }

    public String handleVersionNoMatch(Boolean isFailFast) {
        this.handler.doEditionNoMatch(ResultCodeEnum.PROJECTNAME_NO_MATCH.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleVersionNoMatch((Boolean)arg);
    }
}
