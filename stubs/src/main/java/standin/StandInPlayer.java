// Stand-in server file: a player (online or not), kept per name for the server's life.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.*;
import org.bukkit.*;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Chat, titles and component messages become output lines through Out, while health, potion
 * effects, inventory views and flags live in fields. Teleports, deaths and commands go through the
 * server.
 */
final class StandInPlayer extends Entities.Base implements Player {
    private final StandInServer server;
    private final String name;
    final Set<String> perms = ConcurrentHashMap.newKeySet();
    final Inventories.PlayerInv inventory = new Inventories.PlayerInv(this);
    private final Inventories.View crafting = new Inventories.View(new Inventories.Chest(this, 5, "Crafting", InventoryType.CRAFTING), inventory, this);
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private volatile Inventories.View view = crafting;
    private volatile ItemStack cursor;
    private volatile String displayName;
    private volatile boolean op;
    volatile boolean online;
    volatile boolean played;
    volatile Player killer;
    private volatile double health = 20;
    private volatile double maxHealth = 20;
    private volatile boolean allowFlight;
    private volatile boolean flying;
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[]{component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                append(text, component);
            }
            Out.toPlayer(name, text.toString());
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            // The message position is ignored, so action-bar and system messages print the same
            // way as chat.
            sendMessage(components);
        }
    };

    StandInPlayer(StandInServer server, String name, UUID uuid) {
        super(EntityType.PLAYER, null);
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.uuid = uuid != null ? uuid : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A component's plain text, each run or suggest click event right after its own text as " [command]" (after its extras when it has no text of its own), then its extras. */
    private static void append(StringBuilder text, BaseComponent component) {
        String own = component instanceof TextComponent ? ((TextComponent) component).getText() : component.duplicate().toPlainText();
        text.append(own);
        ClickEvent click = component.getClickEvent();
        String marker = click != null && (click.getAction() == ClickEvent.Action.RUN_COMMAND || click.getAction() == ClickEvent.Action.SUGGEST_COMMAND) ? " [" + click.getValue() + "]" : "";
        if (!own.isEmpty()) {
            text.append(marker);
        }
        if (component.getExtra() != null && component instanceof TextComponent) {
            for (BaseComponent extra : component.getExtra()) {
                append(text, extra);
            }
        }
        if (own.isEmpty()) {
            text.append(marker);
        }
    }

    void setLocation(Location location) {
        this.location = location == null ? null : location.clone();
    }

    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to == null ? null : to.clone(), cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        setLocation(event.getTo());
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            Out.toPlayer(name, message);
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Title and subtitle are printed as ordinary lines, and the fade and stay times are
        // ignored.
        for (String text : new String[]{title, subtitle}) {
            if (text != null && !Out.plain(text).isEmpty()) {
                Out.toPlayer(name, text);
            }
        }
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        // Only the flag changes; Bukkit also updates the server's operator list and recalculates
        // permissions.
        op = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            server.playerCommand(this, msg);
        } else {
            server.chat(this, msg, !server.isPrimaryThread());
        }
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /**
     * Does nothing, whereas Bukkit resends the inventory to the client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        server.services.send(source, name, channel, message);
    }

    @Override
    public void damage(double amount) {
        // Health drops by exactly the amount, with none of the armour reduction, damage events or
        // invulnerability time that Bukkit applies.
        if (!dead) {
            setHealth(Math.max(0, health - amount));
        }
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        }
        this.health = health;
        if (health == 0 && !dead && online) {
            server.die(this, killer);
        }
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be greater than 0");
        }
        maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    /** Called by the server for death and respawn. */
    void state(double health, boolean dead) {
        this.health = health;
        this.dead = dead;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    Inventories.View view() {
        return view;
    }

    @Override
    public synchronized InventoryView openInventory(Inventory inventory) {
        // No inventory open or close event is fired, unlike Bukkit.
        closeInventory();
        Inventories.View opened = new Inventories.View(inventory, this.inventory, this);
        if (inventory instanceof Inventories.Chest) {
            ((Inventories.Chest) inventory).viewer(this, true);
        }
        view = opened;
        return opened;
    }

    @Override
    public synchronized void closeInventory() {
        if (view.getTopInventory() instanceof Inventories.Chest) {
            ((Inventories.Chest) view.getTopInventory()).viewer(this, false);
        }
        view = crafting;
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(org.bukkit.Material.AIR, 0) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = Inventories.empty(item) ? null : item;
    }
}
