/*
 * Serializable bean of thirteen string fields. All of them have setters, and only id, thumb, img
 * and cid have getters. Because it is Serializable, it can be put whole into an Intent extra, and
 * the receiving screen works on its own copy.
 */
package com.ls2021.notes.utils.entity;

import java.io.Serializable;

/**
 * One wallpaper image of the picasso API; passed to the detail screen as the "obj" extra.
 */
public class PicassoImageBean implements Serializable {
    /**
     * Numeric-looking values such as views, favs and rank are kept as strings, exactly as set.
     */
    private String views, ncos, rank, sourceType, wp, favs, atime, id, thumb, img, cid, rule, preview;

    public void setViews(String views) {
        this.views = views;
    }

    public void setNcos(String ncos) {
        this.ncos = ncos;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setWp(String wp) {
        this.wp = wp;
    }

    public void setFavs(String favs) {
        this.favs = favs;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
