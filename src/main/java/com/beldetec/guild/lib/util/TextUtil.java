/*
 * Builds a chat component from colour-coded text with an optional click command. init must run
 * first, because addClickCommand needs the component and build returns null without it.
 */
package com.beldetec.guild.lib.util;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * 文本组件构建，每次 getInstance 为新的构建器
 */
public class TextUtil {
    private TextComponent textComponent;

    public static TextUtil getInstance() {
        return new TextUtil();
    }

    public TextUtil init(String text) {
        // The legacy parts become children of one parent, so a click event set on the parent
        // covers the whole text.
        textComponent = new TextComponent(TextComponent.fromLegacyText(BaseUtil.replaceChatColor(text)));
        return this;
    }

    public TextUtil addClickCommand(String command) {
        textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return this;
    }

    public TextComponent build() {
        return textComponent;
    }
}
