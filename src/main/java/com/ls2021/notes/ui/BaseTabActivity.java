package com.ls2021.notes.ui;

import android.app.TabActivity;

/**
 * The base of the tab host: a TabActivity, whose tabs are activities of their own.
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity {
}
