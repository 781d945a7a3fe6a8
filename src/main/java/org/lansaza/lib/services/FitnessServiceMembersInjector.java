/*
 * Dagger members injector for FitnessService. create wraps the given fitnessClientProvider, and
 * each injectMembers call fetches a FitnessClient from it and assigns it through the static
 * injectFitnessClient.
 */
package org.lansaza.lib.services;

import dagger.MembersInjector;
import dagger.internal.w_2;
import dagger.internal.z_2;

import org.lansaza.feature.fitness.FitnessClient;

@z_2
@dagger.internal.e_2
public final class FitnessServiceMembersInjector implements MembersInjector<FitnessService> {
  private final w_2<FitnessClient> fitnessClientProvider;

  private FitnessServiceMembersInjector(w_2<FitnessClient> fitnessClientProvider) {
    this.fitnessClientProvider = fitnessClientProvider;
  }

  public static MembersInjector<FitnessService> create(
      w_2<FitnessClient> fitnessClientProvider) {
    return new FitnessServiceMembersInjector(fitnessClientProvider);
  }

  @Override
  public void injectMembers(FitnessService instance) {
    injectFitnessClient(instance, fitnessClientProvider.get());
  }

  @dagger.internal.k_2("org.lansaza.lib.services.FitnessService.fitnessClient")
  public static void injectFitnessClient(FitnessService instance, FitnessClient fitnessClient) {
    // Direct field write, so fitnessClient must stay non-private and reachable from this package.
    instance.fitnessClient = fitnessClient;
  }
}
