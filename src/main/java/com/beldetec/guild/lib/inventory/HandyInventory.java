/*
 * Bukkit inventory holder that owns one inventory created with itself as holder, so a click
 * handler can cast getHolder() back and read per-GUI state: guiType for routing, paging numbers, a
 * search mode, an extra object and slot maps. Lombok adds getters for all fields and setters for
 * the non-final ones.
 */
package com.beldetec.guild.lib.inventory;

import com.beldetec.guild.lib.util.BaseUtil;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI：guiType 决定由哪个 IHandyClickEvent 处理点击
 */
@Getter
@Setter
public class HandyInventory implements InventoryHolder {
    @Setter(lombok.AccessLevel.NONE)
    private final Inventory inventory;
    private String guiType;
    private Player player;
    private Integer pageNum = 1;
    private Integer pageCount = 1;
    private Integer id;
    private String searchType;
    private Object obj;
    /**
     * 格子 -> 记录 id
     */
    private final Map<Integer, Integer> intMap = new HashMap<>();
    /**
     * 格子 -> 对象 (玩家名等)
     */
    private final Map<Integer, Object> objMap = new HashMap<>();

    public HandyInventory(String guiType, String title) {
        // Defaults to 54 slots, six rows of nine.
        this(guiType, title, 54);
    }

    public HandyInventory(String guiType, String title, int size) {
        this.guiType = guiType;
        this.inventory = Bukkit.createInventory(this, size, BaseUtil.replaceChatColor(title));
    }
}
