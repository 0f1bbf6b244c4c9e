package com.mirevik.boris.runningtask;

import android.content.Context;
import android.os.AsyncTask;

import com.jaredrummler.android.processes.AndroidProcesses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the running app processes in the background and hands them to the listener on the main
 * thread. Processes that end or cannot be read between listing and wrapping are left out; where
 * /proc is hidden (Android 7 and later) the list holds only processes of this app's own user.
 */
public class AndroidAppProcessLoader extends AsyncTask<Void, Void, List<AndroidAppProcess>> {

    private final Listener listener;

    /**
     * The context is not kept: listing the processes needs none.
     */
    public AndroidAppProcessLoader(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    protected List<AndroidAppProcess> doInBackground(Void... params) {
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (com.jaredrummler.android.processes.models.AndroidAppProcess process
                : AndroidProcesses.getRunningAppProcesses()) {
            try {
                processes.add(new AndroidAppProcess(process.pid));
            } catch (IOException | AndroidAppProcess.NotAndroidAppProcessException e) {
                // the process ended or changed since it was listed
            }
        }
        return processes;
    }

    @Override
    protected void onPostExecute(List<AndroidAppProcess> processes) {
        listener.onComplete(processes);
    }

    public interface Listener {

        void onComplete(List<AndroidAppProcess> processes);
    }
}
