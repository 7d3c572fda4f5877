/*
 * Plain data for one note. The two enums exist to give fixed int codes, and the setters store
 * those codes rather than the enum values.
 */
package com.ls2021.notes.model;

/**
 * A note of the notes list, one FinalDb row: its label and content, its type (a NoteType value),
 * its sync status (a Status value) and its times in milliseconds.
 */
public class SNote {
    private int id;
    private String label;
    private String content;
    private int type;
    private int status;
    private String guid;
    private String weather;
    private String isHide;
    private String ishowtitle;
    private long createTime;
    private long lastOprTime;

    public enum NoteType {
        /**
         * Only the codes are stored: NORMAL is 0 and TRASH is 1. MainPresenter asks the store for
         * NORMAL's 0.
         */
        NORMAL(0), TRASH(1);

        private final int value;

        NoteType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static NoteType getDefault() {
            return NORMAL;
        }
    }

    public enum Status {
        /**
         * These are stored as 1 or 2 through setStatus(Status).
         */
        NEED_PUSH(1), NEED_REMOVE(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw code, so compare it with NoteType.NORMAL.getValue() rather than with the
     * enum.
     */
    public int getType() {
        return type;
    }

    /**
     * For example, setType(NoteType.TRASH) stores 1.
     */
    public void setType(NoteType type) {
        this.type = type.getValue();
    }

    public void setStatus(Status status) {
        this.status = status.getValue();
    }

    /**
     * Stores the raw code as given, without checking that it is one of Status's values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public void setIshowtitle(String ishowtitle) {
        this.ishowtitle = ishowtitle;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastOprTime(long lastOprTime) {
        this.lastOprTime = lastOprTime;
    }
}
