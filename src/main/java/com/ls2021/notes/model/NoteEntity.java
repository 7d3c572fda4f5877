/*
 * Holds one note's data as plain strings: times, title, image reference, id and date. Each field
 * has a getter and setter that store the value as given, with no parsing or checks. It is
 * Serializable, so a whole entity can be written out as one object, for example to pass it between
 * components.
 */
package com.ls2021.notes.model;

import java.io.Serializable;

public class NoteEntity implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read them without the accessors.
     * Each one stays null until it is set.
     */
    String noteTime;
    String tipsTime;
    //标题
    String noteTitle;
    String noteImages;

    String id;

    String noteDate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoteImages() {
        return noteImages;
    }

    public void setNoteImages(String noteImages) {
        this.noteImages = noteImages;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }

    public String getTipsTime() {
        return tipsTime;
    }

    public void setTipsTime(String tipsTime) {
        this.tipsTime = tipsTime;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }
}
