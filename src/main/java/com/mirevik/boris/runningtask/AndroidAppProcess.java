package com.mirevik.boris.runningtask;

import java.io.IOException;

/**
 * A running app process (android-processes' AndroidAppProcess) that also remembers whether the
 * task killer should kill it. A new process starts selected, matching the task killer's
 * "all selected" state after each load.
 */
public class AndroidAppProcess extends com.jaredrummler.android.processes.models.AndroidAppProcess {

    private boolean flag_kill = true;

    /**
     * Reads /proc/[pid]; throws IOException when it cannot be read and
     * NotAndroidAppProcessException when the process is not an app.
     */
    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        super(pid);
    }

    public boolean isFlag_kill() {
        return flag_kill;
    }

    public void setFlag_kill(boolean flag_kill) {
        this.flag_kill = flag_kill;
    }
}
