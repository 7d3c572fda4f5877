/*
 * Describes one payment option as the server lists it, with its id, name and type stored as given
 * and no check that payType holds a known code.
 */
package com.ls2021.notes.utils.entity;

/**
 * One pay way from the server's list: its config, and payType 1 (WeChat) or 2 (Alipay).
 */
public class VipPayWayEntity {
    private int configId;
    private String configName;
    private int payType;
    /**
     * payScene has a setter but no getter, so its value cannot be read back through this class's
     * methods.
     */
    private int payScene;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }
}
