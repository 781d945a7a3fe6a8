/*
 * Adapts a Play services task completion callback to RemoteConfigTaskHandler, forwarding the
 * finished task together with the handler to its static handleTaskComplete.
 */
package org.lansaza.lib.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener implements OnCompleteListener {
    public final RemoteConfigTaskHandler owner;

    public TaskCompleteListener(RemoteConfigTaskHandler remoteConfigTaskHandler) {
        this.owner = remoteConfigTaskHandler;
    }

    @Override
    public final void onComplete(Task task) {
        RemoteConfigTaskHandler.handleTaskComplete(this.owner, task);
    }
}
