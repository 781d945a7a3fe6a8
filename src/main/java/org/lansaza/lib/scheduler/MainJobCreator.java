/*
 * Job creator that returns null for every tag, so it builds no job.
 */
package org.lansaza.lib.scheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MainJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        return null;
    }
}
