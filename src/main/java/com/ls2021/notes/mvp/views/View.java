package com.ls2021.notes.mvp.views;

/**
 * What a presenter is attached to.
 */
public interface View {
}
