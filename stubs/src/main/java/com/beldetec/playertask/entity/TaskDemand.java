// Stand-in for PlayerTask's task demand (written from PlayerGuild's calls): type, content (item or entity) and amount.
package com.beldetec.playertask.entity;

public class TaskDemand {
    private final String type;
    private final String itemStack;
    private final Integer amount;

    public TaskDemand(String type, String itemStack, Integer amount) {
        this.type = type;
        this.itemStack = itemStack;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public String getItemStack() {
        return itemStack;
    }

    public Integer getAmount() {
        return amount;
    }
}
