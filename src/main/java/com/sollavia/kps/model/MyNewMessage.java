package com.sollavia.kps.model;

/**
 * Marks a MyMessage as not yet seen; the row is deleted when the lock's messages are opened.
 */
public class MyNewMessage {

    private Long id;
    private Long messageId;

    public MyNewMessage(Long id, Long messageId) {
        this.id = id;
        this.messageId = messageId;
    }

    public MyNewMessage(Long messageId) {
        this.messageId = messageId;
    }

    public MyNewMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
}
