/*
 * Carries one video category as four text fields with plain accessors and no checks; id and type
 * stay strings, so callers compare them as text rather than as numbers.
 */
package com.ls2021.notes.utils.entity;

/**
 * One category of the video API.
 */
public class VideoCategoryBean {
    private String id;
    private String name;
    private String cover;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
