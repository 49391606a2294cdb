/*
 * Builds the guild task inventory for one guild. setDate fetches a page of the guild's tasks,
 * loads the demands for all of them in one query, groups them by task id and attaches them to
 * their records. Each demand is converted to a TaskPlayerDemand so TaskUtil can build the progress
 * lines. Each task is drawn from config keyed by its taskId, with a slot-to-id entry in the
 * inventory's int map. Tasks are drawn before the function buttons, and the page count is computed
 * from the guild's total task count.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.enter.GuildTaskDemand;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildTaskDemandService;
import com.beldetec.guild.service.GuildTaskService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.playertask.entity.TaskPlayerDemand;
import com.beldetec.playertask.util.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GuildTaskGui {


    private GuildTaskGui() {
    }

    private static final GuildTaskGui INSTANCE = new GuildTaskGui();

    public static GuildTaskGui getInstance() {
        return INSTANCE;
    }


    /**
     * The guild id must be set before setInventoryDate, because both the task page and the page
     * count are queried by it.
     */
    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.TASK_CONFIG.getString("title");

        title = PlaceholderApiUtil.set(player, title);

        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_TASK.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }


    /**
     * @param handyInventory
     * @return void
     * @description 设置gui数据
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_TASK.getType());
        // 刷新 gui
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置任务列表
        setDate(handyInventory);
        // 设置功能菜单
        setFunctionMenu(handyInventory);
    }


    /**
     * @param handyInventory
     * @return void
     * @description 设置任务列表
     */
    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        // Slot-to-guild-task-id map, filled as each task is placed.
        Map<Integer, Integer> map = handyInventory.getIntMap();

        // 分页获取数据
        Page<GuildTask> page = GuildTaskService
                .getInstance()
                .page(handyInventory.getId(), handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        // With no tasks, no function buttons are drawn either, because setFunctionMenu runs after
        // this method.
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildTask> records = page.getRecords();

        // Fetches the demands for every task on the page in one query instead of one query per
        // task, then groups them by guild task id.
        List<Integer> guildTaskIdList = records.stream().map(GuildTask::getId).collect(Collectors.toList());
        List<GuildTaskDemand> guildTaskDemands = GuildTaskDemandService.getInstance().findByGuildTaskIds(guildTaskIdList);

        Map<Integer, List<GuildTaskDemand>> guildTaskDemandMap = guildTaskDemands.stream().collect(Collectors.groupingBy(GuildTaskDemand::getGuildTaskId));

        // Records with no matching demands keep whatever demand list they already had.
        for (GuildTask record : records) {
            if (guildTaskDemandMap.get(record.getId()) != null) {
                record.setGuildTaskDemandList(guildTaskDemandMap.get(record.getId()));
            }
        }

        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        for (GuildTask record : records) {
            // 获取gui序号
            Integer index = guiIndexList.get(i++);

            // Copies type, amounts and item into TaskPlayerDemand, the form
            // TaskUtil.taskScheduleReplaceMap expects for building progress lines.
            List<TaskPlayerDemand> taskDemands = new ArrayList<>();
            for (GuildTaskDemand guildTaskDemand : record.getGuildTaskDemandList()) {
                TaskPlayerDemand taskPlayerDemand = new TaskPlayerDemand();
                taskPlayerDemand.setType(guildTaskDemand.getType());
                taskPlayerDemand.setCompletionAmount(guildTaskDemand.getCompletionAmount());
                taskPlayerDemand.setAmount(guildTaskDemand.getAmount());
                taskPlayerDemand.setItemStack(guildTaskDemand.getItemStack());
                taskDemands.add(taskPlayerDemand);
            }

            // The value is a list, so the single ${taskSchedule} placeholder can expand to several
            // lore lines.
            Map<String, List<String>> replaceMap = new HashMap<>();
            replaceMap.put("taskSchedule", TaskUtil.taskScheduleReplaceMap(taskDemands));

            // Appearance is configured per taskId, the task definition, not per guild task record
            // id. Guild tasks that share a taskId look alike and differ only in their name and
            // progress.
            String material = ConfigUtil.TASK_CONFIG.getString("guildTask." + record.getTaskId() + ".material");
            // With no configured name the default "${taskName}" template is used, so the record's
            // task name is shown.
            String name = ConfigUtil.TASK_CONFIG.getString("guildTask." + record.getTaskId() + ".name", "${taskName}").replace("${taskName}", record.getTaskName());
            int customModelData = ConfigUtil.TASK_CONFIG.getInt("guildTask." + record.getTaskId() + ".custom-model-data");

            List<String> loreList = ConfigUtil.TASK_CONFIG.getStringList("guildTask." + record.getTaskId() + ".lore");
            List<String> newLoreList = ItemStackUtil.loreBatchReplaceMap(loreList, replaceMap, "");

            ItemStack itemStack = ItemStackUtil.getItemStack(material, name, newLoreList, false, customModelData);
            // 设置 gui的物品
            inventory.setItem(index, itemStack);

            // Records which guild task id sits in this slot, so it matches the item just placed.
            map.put(index, record.getId());
        }
    }

    /**
     * @param handyInventory
     * @return void
     * @description 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();

        // 设置功能按钮
        HandyInventoryUtil.setButton(ConfigUtil.TASK_CONFIG, inventory, "info");

        // 页码变量替换
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        // 设置下一页按钮
        HandyInventoryUtil.setButton(ConfigUtil.TASK_CONFIG, inventory, "nextPage", replacePageMap);
        // 设置上一页按钮
        HandyInventoryUtil.setButton(ConfigUtil.TASK_CONFIG, inventory, "previousPage", replacePageMap);
        // 设置返回按钮
        HandyInventoryUtil.setButton(ConfigUtil.TASK_CONFIG, inventory, "back");
        // 设置装饰按钮
        HandyInventoryUtil.setButton(ConfigUtil.TASK_CONFIG, inventory, "pane");

    }


    /**
     * @param handyInventory
     * @return java.util.Map<java.lang.String, java.lang.String>
     * @description 页码变量替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();

        Map<String, String> map = new HashMap<>();
        // Rounded up. For example, 29 tasks over 28 slots gives 2 pages. The result is stored as
        // the page count.
        int count = (int) Math.ceil(GuildTaskService.getInstance().findCount(handyInventory.getId()) / (double) GuildConstants.GUI_INDEX.size());
        // 设置最大页码
        handyInventory.setPageCount(count);
        // With no tasks the count is shown as "1" while the stored page count stays 0.
        // previousPage is clamped at 1, but nextPage is not clamped to count.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", (pageNum + 1) + "");
        map.put("previousPage", (pageNum - 1) < 1 ? "1" : (pageNum - 1) + "");

        return map;
    }

}
