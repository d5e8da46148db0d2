/*
 * Dagger factory for UseCaseThreadPoolScheduler, which needs no dependencies; create always
 * returns the one shared factory, while each get builds a new scheduler.
 */
package callid.name.announcer.geofence.useCases;

import dagger.internal.Factory;

public final class UseCaseThreadPoolScheduler_Factory implements Factory<UseCaseThreadPoolScheduler> {
  @Override
  public UseCaseThreadPoolScheduler get() {
    return newInstance();
  }

  public static UseCaseThreadPoolScheduler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UseCaseThreadPoolScheduler newInstance() {
    return new UseCaseThreadPoolScheduler();
  }

  /**
   * Holder class that creates the shared factory only when create first touches it.
   */
  private static final class InstanceHolder {
    private static final UseCaseThreadPoolScheduler_Factory INSTANCE = new UseCaseThreadPoolScheduler_Factory();
  }
}
