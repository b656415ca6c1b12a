/*
 * Keeps a current license handler, a handler list, and a StrategyContext that maps result codes to
 * strategies bound to handlers. A new chain starts with a DefaultHandler as both current handler
 * and first list element, with its eighteen strategies registered. reportFailure logs and runs the
 * strategies for a code, passing the fail-fast flag; each strategy calls back into the handler it
 * was built with.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.license.DefaultHandler;
import com.pelbevia.commons.utils.strategy.StrategyContext;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 处理器链
 */
public class HandlerChain  {
    private static final Logger logger = Logger.getLogger(HandlerChain.class.getName());
    protected AbstractLicenseHandler handler;
    protected List handlerList;
    private final StrategyContext strategies;

    /**
     * The handler must be assigned before the HandlerList is built, because the list's constructor
     * adds chain.handler.
     */
    public HandlerChain() {
        this.handler = new DefaultHandler();
        this.handlerList = new HandlerList(this);
        this.strategies = new StrategyContext();
        this.registerStrategies(this.handler);
    }

    /**
     * The message is logged only for a non-success code with a message other than empty or
     * "success". The code is dispatched as its decimal string, so 12 becomes "12". If no strategy
     * returns results, the code and message are logged instead.
     */
    public void reportFailure(int code, String message, boolean isFailFast) {
            if (!ResultCodeEnum.SUCCESS.eq(code) && message != null && !message.isEmpty() && !message.equalsIgnoreCase("success")) {
                logger.severe(message);
            }

            List resultList = this.strategies.execute(String.valueOf(code), isFailFast);
            if (resultList == null || resultList.isEmpty()) {
                if (message != null && !message.isEmpty()) {
                    logger.severe("ResultCode:" + code + " Message:" + message);
                } else {
                    logger.severe("ResultCode:" + code + " Message: null");
                }
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("License validate failed by fail code : " + code);
            }
    }

    /**
     * Null is ignored. All strategies are cleared, including other handlers', and only the new
     * handler's are registered. The old handler leaves the list, but the new one is not added to
     * it.
     */
    public void setHandler(AbstractLicenseHandler handler) {
        if (handler != null) {
            this.strategies.clearStrategy();
            this.handlerList.remove(this.handler);
            this.handler = handler;
            this.registerStrategies(handler);
        }

    }

    /**
     * The current handler, not the added one, gets the new list size; after one addHandler on a
     * new chain that size is 2.
     */
    public void addHandler(AbstractLicenseHandler handler) {
        if (handler != null) {
            this.handlerList.add(handler);
            this.handler.setListSize(this.handlerList.size());

            this.registerStrategies(handler);
        }

    }

    /**
     * Null or empty lists are ignored.
     */
    public void setHandlers(List handlers) {
        if (handlers != null && !handlers.isEmpty()) {
            this.handlerList.addAll(handlers);
            this.handler.setListSize(this.handlerList.size());

            for (AbstractLicenseHandler tmp : (List<AbstractLicenseHandler>) handlers) {
                this.registerStrategies(tmp);
            }
        }
    }

    public AbstractLicenseHandler getHandler() {
        return this.handler;
    }

    private void registerStrategies(AbstractLicenseHandler handler) {
        this.strategies.addStrategy(new SuccessStrategy(this, handler));
        this.strategies.addStrategy(new LicenseExpiredStrategy(this, handler));
        this.strategies.addStrategy(new SignatureInvalidStrategy(this, handler));
        this.strategies.addStrategy(new ProductNoMatchStrategy(this, handler));
        this.strategies.addStrategy(new VersionNoMatchStrategy(this, handler));
        this.strategies.addStrategy(new InstanceLimitStrategy(this, handler));
        this.strategies.addStrategy(new IpNoMatchStrategy(this, handler));
        this.strategies.addStrategy(new MacNoMatchStrategy(this, handler));
        this.strategies.addStrategy(new EditionNoMatchStrategy(this, handler));
        this.strategies.addStrategy(new InstanceCloseLimitStrategy(this, handler));
        this.strategies.addStrategy(new ExceptionStrategy(this, handler));
        this.strategies.addStrategy(new LicenseNotFoundStrategy(this, handler));
        this.strategies.addStrategy(new ServerUnavailableStrategy(this, handler));
        this.strategies.addStrategy(new LicenseFormatErrorStrategy(this, handler));
        this.strategies.addStrategy(new LicenseNotEffectiveStrategy(this, handler));
        this.strategies.addStrategy(new NearExpiredStrategy(this, handler));
        this.strategies.addStrategy(new ExpiredLessBufDayStrategy(this, handler));
        this.strategies.addStrategy(new InstanceOverLimitStrategy(this, handler));
    }

    public boolean isFirstSuccess() {
        return this.handler.isFirstSuccess();
    }

    public void setConfig(LicenseConfig config) {
        this.handler.setConfig(config);
    }
}
