package com.pelbevia.commons.license.socket;

/**
 * A message on the WebSocket channel: a MessageType code and its content, sent as JSON.
 */
public class Message {

    private int type;

    private String content;

    public static Builder builder() {
        return new Builder();
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public static final class Builder {
        private final Message message = new Message();

        public Builder type(int type) {
            message.type = type;
            return this;
        }

        public Builder content(String content) {
            message.content = content;
            return this;
        }

        public Message build() {
            return message;
        }
    }
}
