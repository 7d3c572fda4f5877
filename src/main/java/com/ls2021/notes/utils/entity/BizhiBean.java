/*
 * Carries no data; it is the item type that BiZhiViewBinder binds.
 */
package com.ls2021.notes.utils.entity;

public class BizhiBean {

    public BizhiBean() {

    }
}
