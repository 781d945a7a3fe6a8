package org.lansaza.lib.notify;

import dagger.MembersInjector;

/**
 * The type Notify click activity members injector.
 */
public final class NotifyClickActivity_MembersInjector implements MembersInjector<NotifyClickActivity> {
  /**
   * Instantiates a new Notify click activity members injector.
   */
  public NotifyClickActivity_MembersInjector() {
  }

  /**
   * Inject presenter.
   *
   * @param instance the instance
   * @param presenter the presenter
   */
  public static void injectPresenter(NotifyClickActivity instance, NotifyPresenter presenter) {
    // The field is written directly, so presenter must stay visible to this package, and any
    // earlier value is replaced.
    instance.presenter = presenter;
  }
}
