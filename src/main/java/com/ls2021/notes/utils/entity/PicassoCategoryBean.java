/*
 * Holds every field of a category as a String. All twelve fields have setters, but only name,
 * cover and id have getters, so the rest are stored without being read.
 */
package com.ls2021.notes.utils.entity;

/**
 * One wallpaper category of the picasso API.
 */
public class PicassoCategoryBean {
    /**
     * Every value is a String, numeric-looking ones such as count and rank included, so any
     * arithmetic needs parsing first.
     */
    private String count, ename, rname, coverTemp, name, cover, rank, icover, atime, type, id, picassoCover;

    public void setCount(String count) {
        this.count = count;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setCoverTemp(String coverTemp) {
        this.coverTemp = coverTemp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setIcover(String icover) {
        this.icover = icover;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicassoCover(String picassoCover) {
        this.picassoCover = picassoCover;
    }
}
