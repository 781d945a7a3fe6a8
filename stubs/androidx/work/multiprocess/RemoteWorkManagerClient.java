// Stand-in for androidx.work:work-multiprocess's RemoteWorkManagerClient (the library is not on
// Maven Central). WorkManager loads this class by name when RemoteWorkManager.getInstance is called;
// this one hands the calls to the WorkManager of the same process. Only enqueueUniquePeriodicWork is
// called by the app; the rest answer with an UnsupportedOperationException.
package androidx.work.multiprocess;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.UUID;

public class RemoteWorkManagerClient extends RemoteWorkManager {

    private final WorkManagerImpl workManager;

    /**
     * The context is dropped here; the library's client keeps it to bind to the work-manager
     * service in the other process, which this one never does.
     */
    public RemoteWorkManagerClient(Context context, WorkManagerImpl workManager) {
        this.workManager = workManager;
    }

    /**
     * The future completes with the in-process Operation's outcome rather than a reply from a
     * remote process: null on success, or the thrown failure otherwise.
     */
    private static ListenableFuture<Void> done(Operation operation) {
        SettableFuture<Void> future = SettableFuture.create();
        ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
        result.addListener(() -> {
            try {
                result.get();
                future.set(null);
            } catch (Exception e) {
                future.setException(e);
            }
        }, Runnable::run);
        return future;
    }

    private static <T> ListenableFuture<T> unsupported() {
        SettableFuture<T> future = SettableFuture.create();
        future.setException(new UnsupportedOperationException("not in the stand-in"));
        return future;
    }

    @Override
    public ListenableFuture<Void> enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        return done(workManager.enqueueUniquePeriodicWork(name, policy, request));
    }

    @Override
    public ListenableFuture<Void> enqueue(WorkRequest request) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> enqueue(List<WorkRequest> requests) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> enqueueUniqueWork(String name, ExistingWorkPolicy policy, List<OneTimeWorkRequest> work) {
        return unsupported();
    }

    @Override
    public RemoteWorkContinuation beginWith(List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException("not in the stand-in");
    }

    @Override
    public RemoteWorkContinuation beginUniqueWork(String name, ExistingWorkPolicy policy, List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException("not in the stand-in");
    }

    @Override
    public ListenableFuture<Void> enqueue(WorkContinuation continuation) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> cancelWorkById(UUID id) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> cancelAllWorkByTag(String tag) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> cancelUniqueWork(String uniqueWorkName) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> cancelAllWork() {
        return unsupported();
    }

    @Override
    public ListenableFuture<List<WorkInfo>> getWorkInfos(WorkQuery workQuery) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> setProgress(UUID id, Data data) {
        return unsupported();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(String id, ForegroundInfo foregroundInfo) {
        return unsupported();
    }
}
