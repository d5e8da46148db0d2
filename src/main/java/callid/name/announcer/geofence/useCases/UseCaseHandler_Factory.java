/*
 * Dagger factory that builds a UseCaseHandler: get asks the scheduler provider for a scheduler on
 * each call and hands it to newInstance, so every get yields a new handler. create wraps a
 * provider, and newInstance builds directly from a given scheduler.
 */
package callid.name.announcer.geofence.useCases;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A factory for {@link UseCaseHandler}
 **/
public final class UseCaseHandler_Factory implements Factory<UseCaseHandler> {
  private final Provider<UseCaseScheduler> mUseCaseSchedulerProvider;

  public UseCaseHandler_Factory(Provider<UseCaseScheduler> mUseCaseSchedulerProvider) {
    this.mUseCaseSchedulerProvider = mUseCaseSchedulerProvider;
  }

  @Override
  public UseCaseHandler get() {
    return newInstance(mUseCaseSchedulerProvider.get());
  }

  public static UseCaseHandler_Factory create(Provider<UseCaseScheduler> mUseCaseSchedulerProvider) {
    return new UseCaseHandler_Factory(mUseCaseSchedulerProvider);
  }

  public static UseCaseHandler newInstance(UseCaseScheduler mUseCaseScheduler) {
    return new UseCaseHandler(mUseCaseScheduler);
  }
}
