// Stand-in for PlayerTask's per-player demand progress (written from PlayerGuild's calls).
package com.beldetec.playertask.entity;

public class TaskPlayerDemand {
    private String type;
    private Integer completionAmount;
    private Integer amount;
    private String itemStack;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCompletionAmount() {
        return completionAmount;
    }

    public void setCompletionAmount(Integer completionAmount) {
        this.completionAmount = completionAmount;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getItemStack() {
        return itemStack;
    }

    public void setItemStack(String itemStack) {
        this.itemStack = itemStack;
    }
}
