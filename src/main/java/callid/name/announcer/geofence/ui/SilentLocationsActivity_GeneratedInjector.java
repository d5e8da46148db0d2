package callid.name.announcer.geofence.ui;

/**
 * Member injection of the activity; it has no injected fields, so the component's method is empty.
 */
public interface SilentLocationsActivity_GeneratedInjector {
  /**
   * Called once from onCreate, before super.onCreate.
   */
  void injectSilentLocationsActivity(SilentLocationsActivity silentLocationsActivity);
}
