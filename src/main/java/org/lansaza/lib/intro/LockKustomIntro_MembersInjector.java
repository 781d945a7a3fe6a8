package org.lansaza.lib.intro;

import dagger.MembersInjector;

/**
 * The type Lock kustom intro members injector.
 */
public final class LockKustomIntro_MembersInjector implements MembersInjector<LockKustomIntro> {
  /**
   * Instantiates a new Lock kustom intro members injector.
   */
  public LockKustomIntro_MembersInjector() {
  }

  @Override
  public void injectMembers(LockKustomIntro instance) {
  }
}
