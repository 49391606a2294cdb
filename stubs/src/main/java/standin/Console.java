// Stand-in server file: the console words (join, cmd, click, kill ...) and the console sender.
package standin;

import java.util.*;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.bukkit.*;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class Console {
    private Console() {
    }

    /** One console line on the main thread. */
    static void run(StandInServer server, String line) {
        String[] words = line.split("\\s+");
        String word = words[0].toLowerCase(Locale.ROOT);
        int need;
        switch (word) {
            case "join": case "quit": case "op": case "inv": case "kill": case "respawn": case "drop":
                need = 2;
                break;
            case "perm": case "cmd": case "chat": case "click": case "hand": case "hit": case "fish": case "splash": case "cloud":
                need = 3;
                break;
            case "move":
                need = 5;
                break;
            case "tp":
                need = 6;
                break;
            default:
                Consumer<String[]> handler = StandIn.consoleWord(word);
                if (handler != null) {
                    handler.accept(words);
                } else {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
                return;
        }
        if (words.length < need) {
            Out.print(word + ": missing arguments");
            return;
        }
        if (word.equals("join")) {
            server.join(words[1]);
            return;
        } else if (word.equals("op")) {
            server.known(words[1]).setOp(true);
            Out.print("Made " + words[1] + " a server operator");
            return;
        } else if (word.equals("perm")) {
            server.known(words[1]).perms.add(words[2].toLowerCase(Locale.ROOT));
            return;
        }
        StandInPlayer player = server.online(words[1]);
        if (player == null) {
            Out.print(word + ": " + words[1] + " is not online");
            return;
        }
        String rest = words.length > 2 ? line.trim().split("\\s+", 3)[2] : "";
        switch (word) {
            case "quit":
                server.quit(player, player.getName() + " left the game");
                break;
            case "cmd":
                server.playerCommand(player, "/" + rest);
                break;
            case "chat":
                Future<?> chat = server.scheduler.async(() -> server.chat(player, rest, true));
                try {
                    chat.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    server.getLogger().log(java.util.logging.Level.SEVERE, "chat " + player.getName() + " failed", e);
                }
                break;
            case "click":
                click(player, Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
                break;
            case "inv":
                inv(player);
                break;
            case "hand":
                Material material = Material.matchMaterial(words[2]);
                if (material == null) {
                    Out.print("hand: unknown material " + words[2]);
                } else {
                    player.getInventory().setItemInMainHand(new ItemStack(material, words.length > 3 ? Integer.parseInt(words[3]) : 1));
                }
                break;
            case "move":
                Location from = player.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                PlayerMoveEvent move = new PlayerMoveEvent(player, from, to);
                server.getPluginManager().callEvent(move);
                if (move.isCancelled()) {
                    Out.print("move " + player.getName() + ": cancelled");
                } else if (move.getTo() != null) {
                    player.setLocation(move.getTo());
                }
                break;
            case "tp":
                World world = server.getWorld(words[2]);
                if (world == null) {
                    Out.print("tp " + player.getName() + ": no world " + words[2]);
                } else if (!player.teleport(new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])),
                        PlayerTeleportEvent.TeleportCause.COMMAND)) {
                    Out.print("tp " + player.getName() + ": cancelled");
                }
                break;
            case "hit": case "fish": case "splash": case "cloud":
                strike(server, word, player, words[2]);
                break;
            case "kill":
                server.die(player, words.length > 2 ? server.online(words[2]) : null);
                break;
            case "respawn":
                PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, server.defaultWorld().getSpawnLocation(), false);
                server.getPluginManager().callEvent(respawn);
                player.setLocation(respawn.getRespawnLocation());
                player.state(player.getMaxHealth(), false);
                player.killer = null;
                break;
            default:
                drop(server, player);
        }
    }

    private static void strike(StandInServer server, String word, StandInPlayer player, String targetName) {
        StandInPlayer target = server.online(targetName);
        if (target == null) {
            Out.print(word + ": " + targetName + " is not online");
            return;
        }
        Location at = target.getLocation();
        Event event;
        if (word.equals("hit")) {
            event = new EntityDamageByEntityEvent(player, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
        } else if (word.equals("fish")) {
            event = new PlayerFishEvent(player, target, new Entities.HookEntity(player, at), PlayerFishEvent.State.CAUGHT_ENTITY);
        } else if (word.equals("splash")) {
            event = new PotionSplashEvent(new Entities.PotionEntity(player, at), Collections.<LivingEntity, Double>singletonMap(target, 1.0));
        } else {
            event = new AreaEffectCloudApplyEvent(new Entities.Cloud(player, at), new ArrayList<LivingEntity>(Collections.singletonList(target)));
        }
        server.getPluginManager().callEvent(event);
        boolean cancelled = ((Cancellable) event).isCancelled();
        Out.print(word + " " + player.getName() + " " + target.getName() + ": " + (cancelled ? "cancelled" : "allowed"));
        if (!cancelled && event instanceof EntityDamageByEntityEvent) {
            target.damage(((EntityDamageByEntityEvent) event).getFinalDamage());
        }
    }

    private static void click(StandInPlayer player, int raw, ClickType click) {
        Inventories.View view = player.view();
        int top = view.getTopInventory().getSize();
        if (raw < 0 || raw >= view.countSlots()) {
            Out.print("click " + player.getName() + ": no slot " + raw);
            return;
        }
        InventoryType.SlotType type;
        if (raw < top) {
            type = view.getType() != InventoryType.CRAFTING ? InventoryType.SlotType.CONTAINER
                    : raw == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
        } else {
            type = raw - top >= 27 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        }
        ItemStack current = view.getItem(raw);
        boolean cursor = !Inventories.empty(player.getItemOnCursor());
        // The action depends only on whether the slot and the cursor hold anything; a Bukkit
        // server also weighs item types and amounts, for example placing onto a matching stack
        // instead of swapping.
        InventoryAction action = click.isShiftClick() ? (current != null ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING)
                : current != null && cursor ? InventoryAction.SWAP_WITH_CURSOR
                : current != null ? (click.isRightClick() ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL)
                : cursor ? (click.isRightClick() ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL) : InventoryAction.NOTHING;
        InventoryClickEvent event = new InventoryClickEvent(view, type, raw, click, action);
        player.getServer().getPluginManager().callEvent(event);
        // On a Bukkit server, a shift click that is not cancelled moves the stack to the other
        // inventory; here the event fires but no item moves.
        if (event.isCancelled() || click.isShiftClick() || action == InventoryAction.NOTHING) {
            return;
        }
        Inventory inventory = view.getInventory(raw);
        int slot = view.convertSlot(raw);
        ItemStack taken = inventory.getItem(slot);
        // Whole stacks always trade places, so PICKUP_HALF and PLACE_ONE move everything, unlike a
        // real server, which splits the stack.
        inventory.setItem(slot, cursor ? player.getItemOnCursor() : null);
        player.setItemOnCursor(taken);
    }

    private static void inv(StandInPlayer player) {
        Inventories.View view = player.view();
        Inventory top = view.getTopInventory();
        String title = view.getType() == InventoryType.CRAFTING ? InventoryType.CRAFTING.name() : Out.plain(view.getTitle());
        Out.print("inventory " + player.getName() + ": " + title + " (" + top.getSize() + ")");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) {
                continue;
            }
            StringBuilder text = new StringBuilder("  " + slot + " " + item.getType() + " x" + item.getAmount() + " ");
            ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
            text.append(meta != null && meta.hasDisplayName() ? Out.plain(meta.getDisplayName()) : "-");
            if (meta != null && meta.hasLore()) {
                for (String lore : meta.getLore()) {
                    text.append(" | ").append(Out.plain(lore));
                }
            }
            Out.print(text.toString());
        }
    }

    private static void drop(StandInServer server, StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (Inventories.empty(hand)) {
            Out.print("drop " + player.getName() + ": nothing in hand");
            return;
        }
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Entities.DroppedItem(hand.clone(), player.getLocation()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Out.print("drop " + player.getName() + ": cancelled");
        } else {
            player.getInventory().setItemInMainHand(null);
        }
    }

    /** The server console: every permission, messages printed as plain text. */
    static final class Sender implements ConsoleCommandSender {
        private final Server server;

        Sender(Server server) {
            this.server = server;
        }

        @Override
        public void sendMessage(String message) {
            if (message != null) {
                Out.print(Out.plain(message));
            }
        }

        @Override
        public Server getServer() {
            return server;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            // A Bukkit server's console is an operator and is checked against registered
            // permission defaults, so it is denied a permission whose default is false; this
            // sender grants every name.
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
            throw new UnsupportedOperationException("Cannot change operator status of server console");
        }
    }
}
