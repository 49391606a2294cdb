// Stand-in for PlayerTask's progress lines (written from PlayerGuild's calls).
package com.beldetec.playertask.util;

import com.beldetec.playertask.entity.TaskPlayerDemand;
import java.util.ArrayList;
import java.util.List;

public final class TaskUtil {
    private TaskUtil() {
    }

    /** One line per demand: `type content: completion/amount`. */
    public static List<String> taskScheduleReplaceMap(List<TaskPlayerDemand> demands) {
        List<String> lines = new ArrayList<>();
        if (demands == null) {
            return lines;
        }
        for (TaskPlayerDemand demand : demands) {
            int done = demand.getCompletionAmount() == null ? 0 : demand.getCompletionAmount();
            int amount = demand.getAmount() == null ? 0 : demand.getAmount();
            lines.add(demand.getType() + " " + demand.getItemStack() + ": " + done + "/" + amount);
        }
        return lines;
    }
}
