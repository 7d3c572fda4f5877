/*
 * Serializable so the whole bean, userEntity included, can travel as an Intent extra. The
 * receiving screen gets its own copy.
 */
package com.ls2021.notes.utils.entity;

import java.io.Serializable;

/**
 * One avatar: its id, thumb URL, tags (the JSON text of the tag array) and uploader. Passed to
 * HeadDetailActivity as the "obj" extra.
 */
public class HeadImageBean implements Serializable {
    private String id;
    private String thumb;
    private String tag;
    /**
     * Because this field is serialized with the bean, UserEntity must itself be Serializable, or
     * putting the bean into an extra fails at runtime.
     */
    private UserEntity userEntity;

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }
}
