package com.cocos;

/**
 * The kind of a push message.
 */
public enum MessageType {
    /**
     * The only kind defined: every message is text.
     */
    TYPE_TEXT
}
