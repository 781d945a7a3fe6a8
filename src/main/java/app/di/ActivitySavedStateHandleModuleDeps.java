/*
 * Empty marker class whose annotation pairs ActivityRetainedComponent with the
 * HiltWrapper_ActivitySavedStateHandleModule module name.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule"
)
public class ActivitySavedStateHandleModuleDeps {
}
