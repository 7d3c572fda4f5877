/*
 * Subclasses fill in the two abstract methods and call execute(). The Void result is always null,
 * so OnPostExecute() receives no data, and anything run() produces has to travel through the
 * subclass's own fields.
 */
package com.ls2021.notes.utils;

import android.os.AsyncTask;

/**
 * Runs run() off the main thread, then OnPostExecute() on it.
 */
public abstract class CallbackAsyncTask extends AsyncTask<Void, Void, Void> {

    public abstract void run();

    public abstract void OnPostExecute();

    @Override
    protected Void doInBackground(Void... params) {
        run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        OnPostExecute();
    }
}
