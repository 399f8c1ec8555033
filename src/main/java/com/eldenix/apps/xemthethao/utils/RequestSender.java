/*
 * Runs one GET through NetworkUtils on AsyncTask's background thread, then passes the response
 * string to the callback on the UI thread. start stores the callback before execute. An AsyncTask
 * instance can execute only once, so each request needs a new RequestSender.
 */
package com.eldenix.apps.xemthethao.utils;

import android.os.AsyncTask;

import com.eldenix.apps.xemthethao.utils.interfaces.IRequestSenderComplete;

public class RequestSender extends AsyncTask<String , Integer , String> {
    IRequestSenderComplete callback;

    public void start(String url, IRequestSenderComplete callback) {
        this.callback = callback;
        this.execute(url);
    }

    @Override
    protected String doInBackground(String... strings) {
        return NetworkUtils.getResponseFromGetRequest(strings[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(String s) {
        // A null callback makes the request fire-and-forget.
        if (callback != null) {
            callback.onRequestComplete(s);
        }
    }
}
