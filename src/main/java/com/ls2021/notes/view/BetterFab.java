/*
 * Adds nothing to FloatingActionButton: its three constructors pass straight through, and the
 * two-argument one is the one layout inflation calls when the button is declared in XML.
 */
package com.ls2021.notes.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * The floating add button of the lists.
 */
public class BetterFab extends FloatingActionButton {

    public BetterFab(Context context) {
        super(context);
    }

    public BetterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
