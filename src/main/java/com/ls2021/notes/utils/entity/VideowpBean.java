/*
 * Holds one video wallpaper record through plain getters and setters. Every value stays a string,
 * counts and duration included, so any arithmetic or formatting is left to the caller.
 */
package com.ls2021.notes.utils.entity;

/**
 * One video wallpaper of the video API: its files, counts, category and uploader (as JSON text).
 */
public class VideowpBean {
    private String id;
    private String nickname;
    private String tag;
    private String video;
    private String viewVideo;
    private String img;
    private String duration;
    /**
     * favnum and duration are text, so ordering by them here would go by characters, not by value:
     * "9" sorts after "10".
     */
    private String favnum;
    /**
     * category is only text; nothing here links it to a VideoCategoryBean.
     */
    private String category;
    /**
     * This class never parses this string; a caller must parse it before reading any of the
     * uploader's fields.
     */
    private String user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getViewVideo() {
        return viewVideo;
    }

    public void setViewVideo(String viewVideo) {
        this.viewVideo = viewVideo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFavnum() {
        return favnum;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
