package com.ls2021.notes.ui;

/**
 * The BaseHttpActivity of the screens that name the AppCompat base.
 */
public class BaseAppcompatHttpActivity extends BaseHttpActivity {
}
