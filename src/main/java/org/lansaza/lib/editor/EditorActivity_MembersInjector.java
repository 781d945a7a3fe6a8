/*
 * Dagger members injector for EditorActivity: it holds a RemoteConfigSnapshot provider, and
 * injectMembers takes one value from it and writes it into the activity's remoteConfig field.
 */
package org.lansaza.lib.editor;

import dagger.MembersInjector;

import org.lansaza.lib.remoteconfig.RemoteConfigSnapshot;

@dagger.internal.e_2
@dagger.internal.z_2
public final class EditorActivity_MembersInjector implements MembersInjector<EditorActivity> {
    private final dagger.internal.w_2<RemoteConfigSnapshot> remoteConfigProvider;

    private EditorActivity_MembersInjector(dagger.internal.w_2<RemoteConfigSnapshot> remoteConfigProvider) {
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static MembersInjector<EditorActivity> create(dagger.internal.w_2<RemoteConfigSnapshot> remoteConfigProvider) {
        return new EditorActivity_MembersInjector(remoteConfigProvider);
    }

    @dagger.internal.k_2("org.lansaza.lib.editor.EditorActivity.remoteConfig")
    public static void injectRemoteConfig(EditorActivity instance, RemoteConfigSnapshot remoteConfig) {
        // Direct assignment works because the field is package-visible and this class shares the
        // package; making the field private would break it.
        instance.remoteConfig = remoteConfig;
    }

    @Override
    public void injectMembers(EditorActivity instance) {
        // Calls get() once per injection.
        injectRemoteConfig(instance, this.remoteConfigProvider.get());
    }
}
