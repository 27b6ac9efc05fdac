package com.cocos;

/**
 * The channel a push message is sent through.
 */
public enum ChannelType {
    /**
     * The only channel defined, so callers have no other channel to pick.
     */
    TYPE_ACCOUNT
}
