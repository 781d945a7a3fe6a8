package org.lansaza.lib.scheduler;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class LockJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        Job job = null;
        // Only the "KeepAlive" tag builds a job; any other tag gets null.
        switch (tag) {
            case "KeepAlive":
                // The keep-alive now runs as a WorkManager worker: a job left from the older
                // scheduler hands over to it.
                job = new Job() {
                    @NonNull
                    @Override
                    protected Result onRunJob(@NonNull Params params) {
                        KeepAliveJob.ensureScheduled(getContext());
                        return Result.SUCCESS;
                    }
                };
        }
        return job;
    }
}
