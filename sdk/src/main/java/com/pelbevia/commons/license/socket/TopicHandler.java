/*
 * Base for topic handlers: subclasses reach the LicenseCallback given at construction through
 * getService and implement doOnMessage for each received Message.
 */
package com.pelbevia.commons.license.socket;

import com.pelbevia.commons.license.control.LicenseCallback;

public abstract class TopicHandler {

    private final LicenseCallback service;

    public TopicHandler(LicenseCallback service) {
        this.service = service;
    }

    protected LicenseCallback getService() {
        return service;
    }

    /**
     * 处理收到的消息
     */
    public abstract void doOnMessage(Message message);
}
