/*
 * Holds one uploader record through plain getters and setters with no logic of its own. Every
 * field except isvip is kept as text exactly as it arrives, the follower count and VIP time
 * included, so nothing here parses or checks a value.
 */
package com.ls2021.notes.utils.entity;

import java.io.Serializable;

/**
 * The uploader of an avatar, as the avatar API gives it. Serializable because it travels inside
 * HeadImageBean as the "obj" extra.
 */
public class UserEntity implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String viptime;
    private String auth;
    private String follower;
    /**
     * The accessors are named isIsvip and setIsvip after this field, so a tool that maps by bean
     * property names sees the property as "isvip".
     */
    private boolean isvip;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getViptime() {
        return viptime;
    }

    public void setViptime(String viptime) {
        this.viptime = viptime;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public boolean isIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }
}
