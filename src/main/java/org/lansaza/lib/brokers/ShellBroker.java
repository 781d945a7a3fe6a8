/*
 * Runs shell command lines and caches their output per command line. getOutput returns the cached
 * output at once and, when a command's ttl has passed and it is not already queued, pushes it to
 * mExecPublisher. The chain from subscribeExecutions passes each command through execute and then
 * publishShellUpdate, whose SHELL content update makes callers read the fresh output. execute runs
 * sh -c and waits up to EXEC_TIMEOUT ms on a ProcessExitWaiter thread.
 */
package org.lansaza.lib.brokers;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.j1_2;
import org.apache.commons.lang3.g4_2;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.utils.StringUtils;

/**
 * Broker that executes and caches shell commands.
 */

public class ShellBroker extends Broker {

    private static final String TAG = KLog.tagFor(ShellBroker.class);

    private static final int EXEC_TIMEOUT = 3000;
    /**
     * Keyed by the filtered, trimmed command line; only the first ttl given for a key is kept.
     */
    private final ConcurrentHashMap<String, ShellCommand> mCache= new ConcurrentHashMap<>();
    private final io.reactivex.rxjava3.subjects.i_2<ShellCommand> mExecPublisher =
            io.reactivex.rxjava3.subjects.e_2.<ShellCommand>Y8().W8();
    private io.reactivex.rxjava3.disposables.e_2 mExecObserver;

    private io.reactivex.rxjava3.disposables.e_2 subscribeExecutions() {
        return mExecPublisher
                .B4(Schedulers.executorScheduler())
                .Z3(command -> execute(command))
                .B4(io.reactivex.rxjava3.android.schedulers.b_2.f())
                .o6(command -> publishShellUpdate(command), error -> logQueryError(error));
    }

    protected ShellBroker(BrokerManager mgr) {
        super(mgr);
    }

    @Override
    protected void onStart() {
        // After b() on the old chain, queued flags are cleared; otherwise those commands would
        // count as in flight and never run again.
        if (mExecObserver != null && !mExecObserver.c()) {
            mExecObserver.b();
            for (ShellCommand command : mCache.values()) {
                command.mInUpdateQueue = false;
            }
        }
    }

    @Override
    protected void onReset(boolean full) {
        // Only a non-full reset while active drops the cache; commands are then recreated with
        // their next caller's ttl.
        if (full || !isActive()) {
            return;
        }
        synchronized (mCache) {
            mCache.clear();
        }
    }

    public String getOutput(String commandLine, int ttl, int limit) {
        // Empty commands or a ttl below 1 run nothing and yield "".
        if (TextUtils.isEmpty(commandLine) || ttl < 1) {
            return "";
        }
        String key = StringUtils.filterAscii(commandLine, false).trim();
        synchronized (mCache) {
            if (!mCache.containsKey(key)) {
                mCache.put(key, new ShellCommand(key, ttl));
            }
        }
        ShellCommand command = mCache.get(key);
        // A new command has mLastExec 0, so it runs at once; the caller still gets the old output,
        // "" the first time, until the SHELL update arrives.
        if (command.isExpired() && !command.isInUpdateQueue()) {
            command.markQueued();
            if (mExecObserver == null || mExecObserver.c()) {
                mExecObserver = subscribeExecutions();
            }
            mExecPublisher.onNext(command);
        }
        // Error text is shown only while the manager is active.
        return command.output(limit, isActive());
    }

    public static void logQueryError(Throwable t) {
        KLog.warnWithError(TAG, "Unable to query calendar", t);
    }

    /**
     * Caught failures record "Timeout", "Interrupted" or "IOError" as output with exit code 0;
     * setOutput also clears the queued flag.
     */
    private ShellCommand execute(ShellCommand command) {
        g4_2.f2(command.commandLine(), "%", "%%");
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        String output = "";
        String error = "";
        int exitCode = 0;
        ProcessExitWaiter processExitWaiter = null;
        try {
            process = runtime.exec(
                    new String[]{"sh", "-c", command.commandLine()}
            );
            processExitWaiter = new ProcessExitWaiter(process);
            processExitWaiter.start();
            processExitWaiter.join(EXEC_TIMEOUT);
            Integer exit = ProcessExitWaiter.getExit(processExitWaiter);
            // Null means the waiter had not finished within EXEC_TIMEOUT.
            if (exit != null) {
                output = processExitWaiter.mOutput;
                error = processExitWaiter.mError;
                exitCode = exit;
            } else {
                Log.w(TAG, "Timed out");
                output = "Timeout";
            }
        } catch (InterruptedException e) {
            processExitWaiter.interrupt();
            Thread.currentThread().interrupt();
            Log.w(TAG, "Interrupted: " + e.getMessage());
            output = "Interrupted";
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            Log.w(TAG, "IOError: " + e.getMessage());
            output = "IOError";
        } finally {
            // Also stops a process still running after a timeout.
            if (process != null) {
                process.destroy();
            }
        }
        command.setOutput(output);
        command.setError(error);
        command.setExitCode(exitCode);
        return command;
    }

    private void publishShellUpdate(ShellCommand command) {
        requestUpdate(UpdateFlags.SHELL);
    }

    @Event
    public static class ShellCommand {

        private final String mCommandLine;
        private final int mTimeout;

        private boolean mInUpdateQueue = false;
        private String[] mOutput = null;
        private String mError = null;
        private int mExitCode = 0;
        private long mLastExec = 0;

        private ShellCommand(@NonNull String commandLine, int timeout) {
            mCommandLine = commandLine;
            mTimeout = timeout;
        }

        private String commandLine() {
            return mCommandLine;
        }

        /**
         * Whole seconds since the last run are compared with the ttl; e.g. ttl 5 with 4999 ms
         * elapsed gives 4, not expired, and 5000 ms gives 5, expired.
         */
        private boolean isExpired() {
            long elapsed = System.currentTimeMillis() - mLastExec;
            return elapsed / 1000 >= mTimeout;
        }

        public String output(int limit, boolean showError) {
            // Without output lines, the error text comes back only when showError is set and the
            // exit code is nonzero.
            if (mOutput == null || mOutput.length == 0) {
                if (showError && mExitCode != 0) {
                    return mError;
                }
                return "";
            }
            return StringUtils.joinLimited(mOutput, "\r\n", limit);
        }

        public void setOutput(String output) {
            // Splits on LF or CRLF line breaks; stamping the run time and clearing the queued flag
            // hold the command back for a full ttl.
            mOutput = TextUtils.isEmpty(output) ? null : output.split("\\r?\\n");
            mLastExec = System.currentTimeMillis();
            mInUpdateQueue = false;
        }

        public boolean isInUpdateQueue() {
            return mInUpdateQueue;
        }

        public void setError(String error) {
            mError = g4_2.u3(g4_2.d3(error,0, 500));
        }

        public void setExitCode(int exitCode) {
            mExitCode = exitCode;
        }

        public void markQueued() {
            mInUpdateQueue = true;
        }
    }

    private static class ProcessExitWaiter extends Thread {

        private final Process mProcess;
        private String mOutput = "";
        private String mError = "";
        /**
         * Volatile and written last in run, so a non-null read in execute also makes the earlier
         * mOutput and mError writes visible.
         */
        private volatile Integer mExit;

        private ProcessExitWaiter(Process process) {
            mProcess = process;
        }

        @Override
        public void run() {
            // The error stream is handled on its own thread while this one handles the input
            // stream; that thread is joined before waitFor.
            Thread errorReader = new Thread(() -> {
                try {
                    mError = j1_2.E1(mProcess.getErrorStream(), Charset.defaultCharset());
                } catch (IOException ignore) {
                }
            });
            errorReader.start();
            try {
                mOutput = j1_2.E1(mProcess.getInputStream(), Charset.defaultCharset());
                errorReader.join();
                // On failure mExit stays null and execute reports "Timeout".
                mExit = mProcess.waitFor();
            } catch (IOException | InterruptedException ignore) {
                /* pass */
            }
        }

        static Integer getExit(ProcessExitWaiter waiter) {
            return waiter.mExit;
        }
    }

}
