/*
 * Single hook through which the component fills MyApp's injected fields.
 */
package callid.name.announcer;

public interface ApplicationInjector {
  void inject(MyApp myApplication);
}
