/*
 * Unchecked exception AssertUtil throws after messaging the sender, ending the calling command.
 */
package com.beldetec.guild.lib.exception;

/**
 * AssertUtil 校验失败：消息已发送给 sender，命令到此结束
 */
public class HandyException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HandyException(String message) {
        super(message);
    }
}
