/*
 * Injection entry point for LockApp, installed in the h9.a_2 component.
 */
package org.lansaza.lockscreen;

@dagger.hilt.InstallIn({h9.a_2.class})
@g9.a_2(topLevelClass = LockApp.class)
@i9.e_2
public interface LockAppComponent {
    void inject(LockApp app);
}
