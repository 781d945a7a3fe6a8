package org.lansaza.lib.editor;

@b9.a_2(topLevelClass = EditorActivity.class)
@d9.e_2
@dagger.hilt.e_2(t8.a_2.class)
public interface EditorActivityComponent {
    /**
     * Fills EditorActivity's injected fields, such as remoteConfig.
     */
    void inject(EditorActivity editorActivity);

    /**
     * Fills EditorActivity2's injected fields, such as remoteConfig.
     */
    void inject(EditorActivity2 editorActivity);
}
