/*
 * Immutable wrapper holding one message string, fixed at construction.
 */
package com.beldetec.guild.lib.param;

/**
 * BungeeCord Forward 消息
 */
public class BcMessageParam {
    private final String message;

    public BcMessageParam(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
