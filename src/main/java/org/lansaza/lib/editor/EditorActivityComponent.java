/*
 * Hilt entry point installed in ActivityComponent, so the activity-scoped component exposes an
 * inject method for EditorActivity2.
 */
package org.lansaza.lib.editor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = EditorActivity2.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EditorActivityComponent {
    /**
     * Fills EditorActivity2's injected fields, such as remoteConfig.
     */
    void inject(EditorActivity2 editorActivity);
}
