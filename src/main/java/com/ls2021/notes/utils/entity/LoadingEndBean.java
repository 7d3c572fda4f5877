package com.ls2021.notes.utils.entity;

/**
 * Has no fields or behaviour; instances differ only by class.
 */
public class LoadingEndBean {
    public LoadingEndBean() {
    }

}
