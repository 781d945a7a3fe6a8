/*
 * Writes the given NotifyPresenter straight into the presenter field of a LockService instance,
 * with no null check and no copying.
 */
package org.lansaza.lockscreen;

import d.b_2;

import org.lansaza.lib.notify.NotifyPresenter;

public final class LockService_MembersInjector implements b_2<LockService> {
  public static void injectPresenter(LockService instance, NotifyPresenter presenter) {
    instance.presenter = presenter;
  }
}
