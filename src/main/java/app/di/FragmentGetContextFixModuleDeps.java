/*
 * Empty marker class listing the HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule
 * module name for SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule"
)
public class FragmentGetContextFixModuleDeps {
}
