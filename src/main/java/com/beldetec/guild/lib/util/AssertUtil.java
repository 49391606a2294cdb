/*
 * Guards for command handlers: a failed check sends msg to the sender through MessageApi, then
 * throws HandyException, so the caller's next line runs only when the check passed.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.exception.HandyException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 断言：失败时把消息发给 sender 并抛出 HandyException 结束调用者
 */
public class AssertUtil {

    /**
     * condition 为 true 时失败
     */
    public static void notTrue(boolean condition, CommandSender sender, String msg) {
        if (condition) {
            fail(sender, msg);
        }
    }

    public static void notNull(Object obj, CommandSender sender, String msg) {
        if (obj == null) {
            fail(sender, msg);
        }
    }

    public static Player notPlayer(CommandSender sender, String msg) {
        if (!(sender instanceof Player)) {
            fail(sender, msg);
        }
        // Reached only for players, because fail always throws.
        return (Player) sender;
    }

    public static Integer isNumericToInt(String str, CommandSender sender, String msg) {
        Integer number = BaseUtil.isNumericToInt(str);
        if (number == null) {
            fail(sender, msg);
        }
        // Never null here: a failed parse has already thrown.
        return number;
    }

    private static void fail(CommandSender sender, String msg) {
        // The message goes out before the throw, so the sender sees it whoever catches the
        // exception.
        MessageApi.sendMessage(sender, msg);
        throw new HandyException(msg);
    }
}
