// Stand-in for the Vault plug-in: registers an in-memory Economy; console `money NAME AMOUNT` sets a balance.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandIn;

public class Vault extends JavaPlugin {
    private final MemoryEconomy economy = new MemoryEconomy();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
        StandIn.registerConsoleWord("money", args -> {
            double amount;
            try {
                amount = Double.parseDouble(args[2]);
            } catch (RuntimeException e) {
                StandIn.print("usage: money NAME AMOUNT");
                return;
            }
            economy.set(Bukkit.getOfflinePlayer(args[1]), amount);
            StandIn.print("money " + args[1] + ": " + amount);
        });
    }

    /** Balances by player id; every call holds the lock, so a check and a withdrawal do not interleave. */
    private static final class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        synchronized void set(OfflinePlayer player, double amount) {
            balances.put(player.getUniqueId(), amount);
        }

        @Override
        public synchronized double getBalance(OfflinePlayer player) {
            Double balance = balances.get(player.getUniqueId());
            return balance == null ? 0.0D : balance;
        }

        @Override
        public synchronized boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) {
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
            }
            if (balance < amount) {
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
            }
            set(player, balance - amount);
            return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
        }
    }
}
