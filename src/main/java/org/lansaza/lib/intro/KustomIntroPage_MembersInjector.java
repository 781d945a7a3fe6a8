package org.lansaza.lib.intro;

import dagger.MembersInjector;

import org.lansaza.lib.KEditorConfig;

/**
 * The type Kustom intro page members injector.
 */
public final class KustomIntroPage_MembersInjector implements MembersInjector<KustomIntroPage> {
  /**
   * Instantiates a new Kustom intro page members injector.
   */
  public KustomIntroPage_MembersInjector() {
  }

  @Override
  public void injectMembers(KustomIntroPage instance) {
    // No provider is held here; the editor config is set through injectEditorConfig.
  }

  /**
   * Inject editor config.
   *
   * @param instance the instance
   * @param editorConfig the editor config
   */
  public static void injectEditorConfig(KustomIntroPage instance, KEditorConfig editorConfig) {
    // The field is written directly, so editorConfig must not be private to this package, and any
    // earlier value is overwritten.
    instance.editorConfig = editorConfig;
  }
}
