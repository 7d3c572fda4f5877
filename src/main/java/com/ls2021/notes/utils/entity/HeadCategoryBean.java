/*
 * Mutable bean with a getter and a setter for each of its three string fields.
 */
package com.ls2021.notes.utils.entity;

/**
 * One avatar category: its id (the cid of its avatars), name and cover image URL.
 */
public class HeadCategoryBean {
    /**
     * The accessors keep the leading underscore, as get_id and set_id, to pair with _id.
     */
    private String _id;
    private String name;
    private String img;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
