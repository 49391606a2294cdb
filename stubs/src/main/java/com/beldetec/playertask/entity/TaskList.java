// Stand-in for PlayerTask's task with its demands (written from PlayerGuild's calls).
package com.beldetec.playertask.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskList {
    private final String taskName;
    private final List<TaskDemand> taskDemands;

    public TaskList(String taskName, List<TaskDemand> taskDemands) {
        this.taskName = taskName;
        this.taskDemands = Collections.unmodifiableList(new ArrayList<>(taskDemands));
    }

    public String getTaskName() {
        return taskName;
    }

    public List<TaskDemand> getTaskDemands() {
        return taskDemands;
    }
}
