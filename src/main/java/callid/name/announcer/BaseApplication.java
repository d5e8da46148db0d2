package callid.name.announcer;

import g.r.b;

import j.a.c.c_2;

/**
 * Application base whose injection component is built lazily by the component manager, using this
 * application as the context module.
 */
abstract class BaseApplication extends b implements j.a.c.b {

  private final j.a.b.c.d.d componentManager =
      new j.a.b.c.d.d(
          new j.a.b.c.d.e() {
            @Override
            public Object get() {
              return AppComponent_GeneratedInjector.builder()
                  .applicationContextModule(new j.a.b.c.e.a(BaseApplication.this))
                  .build();
            }
          });

  public final j.a.b.c.d.d getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // The component must be fetched and the member injected before super.onCreate, so the subclass
    // sees its injected fields when its own onCreate runs.
    ApplicationInjector injector = (ApplicationInjector) generatedComponent();
    c_2.a(this);
    injector.inject((MyApp) this);
    super.onCreate();
  }
}
