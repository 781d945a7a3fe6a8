/*
 * Runs shell commands for callers and caches each result by command text, so repeated calls return
 * the last result at once while a stale entry is refreshed in the background. exec finds or
 * creates an ExecRequest, posts it on the default EventBus when it is expired and not already
 * queued, and returns the output it holds now. onExecRequest runs the command through sh -c on an
 * EventBus async thread and writes results back under the same lock. A Worker thread reads the
 * process streams so the wait can be bounded. The broker unregisters from the bus in onRelease.
 */
package org.lansaza.lib.brokers;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.StringHelper;

public class ExecBroker extends Broker {

    private static final String TAG = KLog.makeLogTag(ExecBroker.class);
    /**
     * Milliseconds that onExecRequest waits for the worker to finish.
     */
    private static final int EXEC_TIMEOUT = 3000;

    /**
     * Guarded by synchronizing on the map itself, so the check-then-insert in exec and the result
     * writes in onExecRequest each happen as one step.
     */
    private final ConcurrentHashMap<String, ExecRequest> mCache = new ConcurrentHashMap<>();

    protected ExecBroker(BrokerManager kServiceManager) {
        super(kServiceManager);
        EventBus.getDefault().register(this);
    }

    public String exec(String cmd, int expire, int maxlines) {
        // An empty command or an expire below 1 returns "" and creates no entry; expire is in
        // seconds, as isExpired shows.
        if (!TextUtils.isEmpty(cmd) && expire >= 1) {
            // The normalized text is both the cache key and the command line that gets run.
            String key = StringHelper.stripNonAscii(cmd, false).trim();
            synchronized (mCache) {
                if (!mCache.containsKey(key)) {
                    mCache.put(key, new ExecRequest(key, expire));
                }
                ExecRequest request = mCache.get(key);
                // A new entry has mLastExec 0, so it is expired at once. With expire 5, a run 4.9
                // s ago gives 4900/1000 = 4 and is not expired, while 5.0 s gives 5 and is. The
                // queue flag stops a second post while a run is pending.
                if (request.isExpired() && !request.isInUpdateQueue()) {
                    request.setInUpdateQueue();
                    EventBus.getDefault().post(request);
                }
                // Returns the previous result, never the one just requested; the first call for a
                // command returns "".
                return request.getOutput(maxlines, isEditor());
            }
        }

        return "";
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExecRequest(ExecRequest request) {
        int exit = 0;
        String out;
        String err = "";

        KLog.d(TAG, "Exec: " + StringUtils.replaceAll(request.getCommandLine(), "%", "%%"));

        Runtime runtime = Runtime.getRuntime();
        Process process = null;

        try {
            String[] sh = {"sh", "-c", request.getCommandLine()};
            process = runtime.exec(sh);

            // The worker waits for the process so that the wait can be bounded by a timeout
            Worker worker = new Worker(process);
            worker.start();
            try {
                // If mExit is still null after EXEC_TIMEOUT, the result is "Timeout" with exit
                // code 0, and the finally block destroys the process.
                worker.join(EXEC_TIMEOUT);
                Integer exitValue = worker.mExit;
                if (exitValue != null) {
                    out = worker.mOut;
                    err = worker.mErr;
                    exit = exitValue;
                } else {
                    Log.w(TAG, "Timed out");
                    out = "Timeout";
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt status that catching the exception cleared.
                worker.interrupt();
                Thread.currentThread().interrupt();

                Log.w(TAG, "Interrupted: " + ex.getMessage());
                out = "Interrupted";
            }
        } catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
            Log.w(TAG, "IOError: " + ex.getMessage());
            out = "IOError";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // setOutput clears the queue flag, so a later exec can queue this command again. Failure
        // words such as "Timeout" are stored as output and shown to callers.
        synchronized (mCache) {
            request.setOutput(out);
            request.setError(err);
            request.setExitCode(exit);

            requestDrawUpdate(UpdateFlags.SHELL, 500);
        }

    }

    @Subscribe
    public final void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent event) {
        // Exceptions thrown inside subscribers are reported through CrashHelper instead of
        // propagating.
        CrashHelper.handleSilentException(getContext(), event.throwable);
    }


    @Override
    protected void onActiveChanged(boolean visible) {
        // In the editor, hiding the broker drops all entries, so the next exec runs every command
        // afresh.
        if (!visible && isEditor()) {
            synchronized (mCache) {
                mCache.clear();
            }
        }
    }

    @Override
    protected void onRelease() {
        EventBus.getDefault().unregister(this);
    }

    @Event
    public static class ExecRequest  {
        private final String mCommandLine;
        private final int mTimeout;
        private String[] mOutput = null;
        private String mError = null;
        private int mExitCode = 0;
        private long mLastExec = 0L;
        private boolean mInUpdateQueue = false;

        private ExecRequest(@NonNull String command, int expire) {
            this.mCommandLine = command;
            this.mTimeout = expire;
        }

        private boolean isExpired() {
            // Integer division counts only whole elapsed seconds.
            return (System.currentTimeMillis() - mLastExec) / 1000 >= mTimeout;
        }

        private String getCommandLine() {
            return mCommandLine;
        }

        public String getOutput(int maxlines, boolean editor) {
            if (mOutput != null && mOutput.length != 0) {
                // Lines are rejoined with CRLF, limited by maxlines. Stderr is shown only in the
                // editor and only for a nonzero exit.
                return StringHelper.join(mOutput, "\r\n", maxlines);
            }
            if (editor && mExitCode != 0) {
                return mError;
            }
            return "";
        }

        public void setOutput(String output) {
            // Splits on LF or CRLF. Empty output is kept as null so getOutput falls through to the
            // error branch.
            this.mOutput = (TextUtils.isEmpty(output)) ? null : output.split("\\r?\\n");
            this.mLastExec = System.currentTimeMillis();
            this.mInUpdateQueue = false;
        }

        public void setError(String error) {
            // Keeps at most the first 500 characters, trimmed.
            this.mError = StringUtils.trim(StringUtils.substring(error, 0, 500));
        }

        public void setExitCode(int code) {
            this.mExitCode = code;
        }

        public boolean isInUpdateQueue() {
            return mInUpdateQueue;
        }

        public void setInUpdateQueue() {
            this.mInUpdateQueue = true;
        }
    }

    private static class Worker extends Thread {
        private final Process mProcess;
        private String mOut = "";
        private String mErr = "";
        /**
         * Volatile so the thread waiting in join sees it. A null value means the command has not
         * finished. mOut and mErr are written before it, so they are visible once it is non-null.
         */
        private volatile Integer mExit;

        private Worker(Process process) {
            this.mProcess = process;
        }

        @Override
        public void run() {
            // Stderr is drained on its own thread so the process cannot block on a full error pipe
            // while stdout is read.
            Thread errReader = new Thread(() -> {
                try {
                    mErr = IOUtils.toString(mProcess.getErrorStream(), Charset.defaultCharset());
                } catch (IOException ignore) {
                }
            });
            errReader.start();
            try {
                mOut = IOUtils.toString(mProcess.getInputStream(), Charset.defaultCharset());
                errReader.join();
                mExit = mProcess.waitFor();
            } catch (IOException | InterruptedException ignore) {
                // On failure mExit stays null, which the caller reports as a timeout.
                return;
            }
        }
    }
}
