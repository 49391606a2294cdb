/*
 * Passes each guild buff event straight to the buff utility, which applies the event's buff list
 * to the event's player; nothing is filtered or checked here.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.event.GuildBuffEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.util.BuffManageUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * buff添加事件监听
 *
 */
@HandyListener
public class GuildBuffEventListener implements Listener {

    /**
     * 事件监听（动态buff监听）
     *
     * @param event event
     */
    @EventHandler
    public void onEvent(GuildBuffEvent event) {
        BuffManageUtil.setBuff(event.getPlayer(), event.getBuffList());
    }
}
