/*
 * Serializable data holder for a recommended group of head images: an id, a title and the
 * HeadImageBean entries in that group.
 */
package com.ls2021.notes.utils.entity;

import java.io.Serializable;
import java.util.List;

public class HeadRecommendImageBean implements Serializable {
    private String _id;
    private String title;
    /**
     * May be null until set. getItems returns this same list reference, so callers that change it
     * change the bean.
     */
    private List<HeadImageBean> items;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HeadImageBean> getItems() {
        return items;
    }

    public void setItems(List<HeadImageBean> items) {
        this.items = items;
    }
}
