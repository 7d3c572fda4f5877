/*
 * Holds no data; an instance only marks the header row that VipHeadViewBinder draws.
 */
package com.ls2021.notes.utils.entity;

public class VipHeadEntity {
    public VipHeadEntity() {
    }

}
