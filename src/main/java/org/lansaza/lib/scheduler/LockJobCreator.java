package org.lansaza.lib.scheduler;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class LockJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        Job job = null;
        // Only the "KeepAlive" tag builds a job; any other tag gets null.
        switch (tag) {
            case "KeepAlive":
                job = new KeepAliveJob();
        }
        return job;
    }
}
