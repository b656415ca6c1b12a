/*
 * Routes a product-name mismatch to the handler's edition-mismatch path: getCode gives the code as
 * text for matching, while execute hands doEditionNoMatch the code itself plus the fail-fast flag.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * Handles PRODUCT_NAME_NO_MATCH by forwarding it to doEditionNoMatch with an empty message.
 * execute expects a Boolean argument.
 */
class ProductNoMatchStrategy implements Strategy {
    final HandlerChain owner;
    final AbstractLicenseHandler handler;

    ProductNoMatchStrategy(HandlerChain owner, AbstractLicenseHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public String getCode() {
        return ResultCodeEnum.PRODUCT_NAME_NO_MATCH.getCodeToString();
    }

    /**
     * The flag is passed through unchanged, and the result is always an empty string whatever the
     * handler does.
     */
    public String handleProductNoMatch(Boolean isFailFast) {
        this.handler.doEditionNoMatch(ResultCodeEnum.PRODUCT_NAME_NO_MATCH.getCode(), "", isFailFast);
        return "";
    }

    @Override
    public Object execute(Object arg) {
        return this.handleProductNoMatch((Boolean)arg);
    }
}
