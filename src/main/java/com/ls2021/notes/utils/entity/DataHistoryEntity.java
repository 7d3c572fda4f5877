/*
 * Plain data holder filled through its setters. Only fileUrl and createTime can be read back.
 */
package com.ls2021.notes.utils.entity;

/**
 * One backup record of the user on the server: where the backup file is and when it was made.
 */
public class DataHistoryEntity {
    /**
     * id, userCode and platSign have setters only, so no code in this class reads them.
     */
    private int id;
    private int userCode;
    private String platSign;
    private String fileUrl;
    private long createTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public void setPlatSign(String platSign) {
        this.platSign = platSign;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
