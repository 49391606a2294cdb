// Stand-in for the PlayerTask plug-in (written from PlayerGuild's calls): tasks from tasks.yml; console `taskprogress` fires progress.
package com.beldetec.playertask;

import com.beldetec.playertask.entity.TaskDemand;
import com.beldetec.playertask.entity.TaskList;
import com.beldetec.playertask.event.PlayerTaskScheduleEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandIn;

public class PlayerTask extends JavaPlugin {
    private static final String EXAMPLE = "# PlayerTask stand-in: tasks by id, each with a name and demands (type, content, amount).\n"
            + "tasks:\n"
            + "  1:\n"
            + "    name: Stone breaker\n"
            + "    demands:\n"
            + "      1:\n"
            + "        type: BREAK\n"
            + "        content: STONE\n"
            + "        amount: 10\n"
            + "  2:\n"
            + "    name: Monster hunter\n"
            + "    demands:\n"
            + "      1:\n"
            + "        type: KILL\n"
            + "        content: ZOMBIE\n"
            + "        amount: 5\n"
            + "      2:\n"
            + "        type: KILL\n"
            + "        content: SKELETON\n"
            + "        amount: 5\n";
    private final Map<Integer, TaskList> tasks = new ConcurrentHashMap<>();

    public TaskList getTask(Integer taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    @Override
    public void onEnable() {
        loadTasks();
        StandIn.registerConsoleWord("taskprogress", args -> {
            int amount;
            try {
                amount = Integer.parseInt(args[4]);
            } catch (RuntimeException e) {
                StandIn.print("usage: taskprogress NAME TYPE CONTENT AMOUNT");
                return;
            }
            Player player = Bukkit.getPlayerExact(args[1]);
            if (player == null) {
                StandIn.print("taskprogress " + args[1] + ": not online");
                return;
            }
            Bukkit.getPluginManager().callEvent(new PlayerTaskScheduleEvent(player, args[2], args[3], amount));
            StandIn.print("taskprogress " + args[1] + ": " + args[2] + " " + args[3] + " +" + amount);
        });
    }

    private void loadTasks() {
        File file = new File(getDataFolder(), "tasks.yml");
        if (!file.exists()) {
            try {
                Files.createDirectories(getDataFolder().toPath());
                Files.write(file.toPath(), EXAMPLE.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                getLogger().warning("Could not write " + file + ": " + e);
            }
        }
        tasks.clear();
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("tasks");
        if (section == null) {
            return;
        }
        for (String id : section.getKeys(false)) {
            ConfigurationSection task = section.getConfigurationSection(id);
            if (task == null) {
                continue;
            }
            List<TaskDemand> demands = new ArrayList<>();
            ConfigurationSection demandSection = task.getConfigurationSection("demands");
            if (demandSection != null) {
                for (String key : demandSection.getKeys(false)) {
                    ConfigurationSection demand = demandSection.getConfigurationSection(key);
                    if (demand != null) {
                        demands.add(new TaskDemand(demand.getString("type"), demand.getString("content"), demand.getInt("amount")));
                    }
                }
            }
            try {
                tasks.put(Integer.valueOf(id), new TaskList(task.getString("name", id), demands));
            } catch (NumberFormatException e) {
                getLogger().warning("tasks.yml: task id " + id + " is not a number");
            }
        }
    }
}
