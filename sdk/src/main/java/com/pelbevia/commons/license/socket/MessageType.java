/*
 * Maps the numeric type field of incoming messages to named kinds, each with a description; the
 * decimal string form of the number is the key MessageHandler uses to pick a strategy.
 */
package com.pelbevia.commons.license.socket;

public enum MessageType {

    /**
     * 请求心跳
     */
    HEARTBEAT_REQ(1, "请求心跳API"),

    /**
     * 心跳返回
     */
    HEARTBEAT_RESP(2, "心跳API返回"),

    /**
     * 证书变更全量消息推送
     */
    MESSAGE_PUSH_MSP(3, "证书变更全量消息推送"),

    /**
     * 证书变更消息推送
     */
    MESSAGE_PUSH_OTHER(4, "证书变更消息推送");

    private final int type;
    private final String desc;

    MessageType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getTypeToStr() {
        return String.valueOf(type);
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear search over all constants; a number with no constant, e.g. 5, throws
     * IllegalArgumentException.
     */
    public static MessageType getMessageType(int type) {
        for (MessageType value : MessageType.values()) {
            if (value.getType() == type) {
                return value;
            }
        }

        throw new IllegalArgumentException("unknown msgType:" + type);
    }

}
