// Stand-in for the Facebook Android SDK's RequestAsyncTask: runs requests on a background thread and
// delivers each callback on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Request request : requests) {
                    final Response response = request.executeAndWait();
                    if (request.getCallback() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.getCallback().onCompleted(response);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
