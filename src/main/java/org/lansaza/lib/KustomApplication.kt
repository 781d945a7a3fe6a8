/*
 * Application base class that, on creation, logs a version label, installs a global RxJava error
 * handler, starts error reporting and launches independent background initialization of JodaTime,
 * the app utils with job scheduling, the locale, and WorkManager. WorkManager's configuration is
 * built lazily on first request, and building it also starts a one-time WorkManager initialization
 * on a computation thread unless the build environment disables it. Subclasses supply
 * scheduleJobs, which runs only after KustomAppUtils.init succeeds and JobManager.create has been
 * called. If WorkManager fails to initialize, the configuration's handler logs the error and
 * deletes the work database file.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Process
import android.util.Log
import com.evernote.android.job.JobManager
import androidx.multidex.MultiDex
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers as RxSchedulers
import java.io.File
import net.danlew.android.joda.JodaTimeInitializer
import org.lansaza.config.BuildEnv
import org.lansaza.config.LocaleSettings
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.utils.ErrorReporter
import org.lansaza.lib.utils.PackageUtils

@SuppressLint("CheckResult")
abstract class KustomApplication : Application(), Configuration.Provider {

    /**
     * Lazy so buildWorkConfig, and the WorkManager initialization it starts, runs once, on the
     * first read of workManagerConfiguration rather than at construction.
     */
    private val workConfigLazy = lazy { buildWorkConfig() }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        KLog.info(Companion.TAG, "${buildVersionLabel()} starting...")
        // Installed before the init chains below subscribe, so errors that no subscriber can
        // receive reach RxErrorHandler instead of the default handler.
        setupRxErrorHandler()
        ErrorReporter.initialize(this)
        // The four chains subscribe on background schedulers and do not wait for each other, so
        // their completion order is not fixed.
        initAppServices()
    }

    /**
     * Adds the app's background jobs to the job manager
     */
    protected abstract fun scheduleJobs()

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override val workManagerConfiguration: Configuration
        get() = workConfigLazy.value

    private fun setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler)
    }

    private fun initAppServices() {
        Observable.fromCallable { AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer::class.java) }
            .subscribeOn(RxSchedulers.io())
            .subscribe(NoOpConsumer, Consumer<Throwable> {
                KLog.warnWithError(Companion.TAG, "Unable to initialize JodaTime!", it)
                ErrorReporter.report(this, it)
            })

        Observable.fromCallable { KustomAppUtils.init(this) }
            .subscribeOn(Schedulers.workScheduler())
            .subscribe(JobSchedulerStarter(this), Consumer<Throwable> {
                KLog.warn(Companion.TAG, "Unable to register job scheduler!")
                ErrorReporter.report(this, it)
            })

        // The locale is read on an io thread, but the emitted value is ignored; applyLocale runs
        // on the main thread with the application as argument.
        Observable.fromCallable { LocaleSettings.getInstance(this).locale }
            .subscribeOn(RxSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LocaleSettings.getInstance(this@KustomApplication).applyLocale(this)
            }

        // The returned instance is discarded; because this class implements
        // Configuration.Provider, getInstance can initialize WorkManager on demand from
        // workManagerConfiguration.
        Observable.fromCallable { WorkManager.getInstance(this) }
            .subscribeOn(RxSchedulers.io())
            .subscribe(InitResultConsumer, Consumer<Throwable> {
                KLog.warnWithError(Companion.TAG, "Unable to initialize WorkManager!", it)
                ErrorReporter.report(this, it)
            })
    }

    /**
     * Builds a label such as "App v1.2.3 [pid:4321]" from the app name, the package's version name
     * and the process id.
     */
    private fun buildVersionLabel(): String {
        var version = "${getString(R.string.app_name)} v${PackageUtils.getVersionName(this, packageName)}"
        version += " [pid:${Process.myPid()}]"
        return version
    }

    private fun buildWorkConfig(): Configuration {

        val notificationSettings = NotificationSettings.getInstance(this)
        val processName = notificationSettings.processServiceName

        // Build work manager configuration
        val config = Configuration.Builder()
            .setInitializationExceptionHandler { resetWorkDatabase(it) }
            .setMinimumLoggingLevel(if (BuildEnv.isDebug()) Log.DEBUG else Log.INFO)
            .setDefaultProcessName(processName)
            .build()

        // Init WorkManager
        try {
            // Exceptions from the callable reach WorkInitErrorLogger; the catch below only covers
            // exceptions raised while building and subscribing the chain.
            if (!BuildEnv.isWorkManagerInitDisabled(this)) {
                Single
                    .fromCallable { initWorkManagerOnce(processName, this, config) }
                    .subscribeOn(RxSchedulers.computation())
                    .subscribe(WorkInitLogger, WorkInitErrorLogger)
            }
        } catch (e: Exception) {
            ErrorReporter.report(this, e)
        }

        // The configuration is returned whether initialization was started, skipped or failed.
        return config
    }

    /**
     * Called by WorkManager when initialization throws; only the file at
     * noBackupFilesDir/androidx.work.workdb is deleted, and the delete result is not checked.
     */
    private fun resetWorkDatabase(error: Throwable) {
        KLog.error(Companion.TAG, "Work manager init error (will try to delete DB)", error)
        ErrorReporter.report(this, error)
        try {
            val databasePath = File(noBackupFilesDir, "androidx.work.workdb")
            if (databasePath.exists()) {
                databasePath.delete()
            }
        } catch (err: Exception) {
            KLog.error(Companion.TAG, "Unable to delete DB", err)
        }
    }

    companion object {
        private val TAG = KLog.tagFor(KustomApplication::class.java)

        /**
         * Returns true when this call initialized WorkManager and false when it was already
         * initialized; WorkInitLogger logs that result.
         */
        private fun initWorkManagerOnce(
            processName: String,
            application: KustomApplication,
            config: Configuration
        ): Boolean {
            // Init work manager if it's not already initialized
            if (!WorkManager.isInitialized()) {
                KLog.info(TAG, "Init work manager in process: $processName")
                WorkManager.initialize(application, config)
                return true
            }
            return false
        }

        /**
         * Once the app utils are initialized, creates the job manager and has the app add its jobs
         */
        internal class JobSchedulerStarter(private val app: KustomApplication) : Consumer<Unit> {
            override fun accept(t: Unit) {
                JobManager.create(app)
                app.scheduleJobs()
            }
        }

        internal object RxErrorHandler : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // Undeliverable errors are logged; any other error goes to the current thread's
                // uncaught-exception handler, and nothing happens if that handler is null.
                if (t is UndeliverableException) {
                    KLog.error("RX", t.message ?: "Cannot configure RX Handler", t)
                } else {
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), t)
                }
            }
        }

        /**
         * Discards the JodaTime initialization result; only failures are handled, by the chain's
         * error consumer.
         */
        internal object NoOpConsumer : Consumer<Any> {
            override fun accept(t: Any) {
            }
        }

        internal object InitResultConsumer : Consumer<WorkManager> {
            override fun accept(t: WorkManager) {
            }
        }

        internal object WorkInitErrorLogger : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                KLog.error(TAG, "Work manager init error", t)
            }
        }

        internal object WorkInitLogger : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                // For example, true logs "Work manager init done" and false logs "Work manager
                // init not needed".
                KLog.info(TAG, "Work manager init ${(if (t) "done" else "not needed")}")
            }
        }
    }
}
