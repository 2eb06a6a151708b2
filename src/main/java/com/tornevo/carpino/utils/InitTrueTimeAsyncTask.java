/*
 * Background task whose doInBackground does no work and returns null, so running it has no effect
 * beyond the AsyncTask lifecycle itself.
 */
package com.tornevo.carpino.utils;

import android.os.AsyncTask;

public class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Void>
{
    private String TAG = getClass().getName();

    public InitTrueTimeAsyncTask()
    {
    }

    @Override
    protected Void doInBackground(Void... params) {

        return null;
    }
}
