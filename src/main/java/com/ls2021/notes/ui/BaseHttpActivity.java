/*
 * Sets up the same request helpers as BaseActivity but leaves the layout to the subclass. Whatever
 * layout id the subclass passes to setContentView is placed under a title line.
 */
package com.ls2021.notes.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.notes.utils.network.SealHttpAction;
import com.ls2021.notes.utils.network.async.AsyncTaskManager;
import com.ls2021.notes.utils.network.async.OnDataListener;

/**
 * A screen that talks to the server: request(code) runs doInBackground off the main thread and
 * hands the result to onSuccess or onFailure. Its content sits below a plain title head.
 */
public class BaseHttpActivity extends AppCompatActivity implements OnDataListener {

    protected SealHttpAction action;
    private AsyncTaskManager mAsyncTaskManager;
    private TextView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = new SealHttpAction(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the layout-id form is wrapped; calling setContentView with a View skips the head.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHead = new TextView(this);
        // The title is read only once, here, so a later setTitle does not change the head.
        mHead.setText(getTitle());
        root.addView(mHead, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With attachToRoot true, the layout's root becomes the second child of the column, under
        // the head.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    public void setHeadVisibility(int visibility) {
        // mHead exists only after setContentView(int), so call this after it.
        mHead.setVisibility(visibility);
    }

    public void request(int requestCode) {
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
