package callid.name.announcer;

import android.app.Activity;

import androidx.lifecycle.a0;
import androidx.lifecycle.d0;
import androidx.lifecycle.f0;

import callid.name.announcer.geofence.modules.NetWorkModule_ProvideRemoteServiceFactory;
import callid.name.announcer.geofence.modules.NetWorkModule_ProvideUseCaseHandlerFactory;
import callid.name.announcer.geofence.modules.NetWorkModule_ProvideUseCaseSchedulerFactory;
import callid.name.announcer.geofence.remote.RemoteService;
import callid.name.announcer.geofence.repos.AutoCompleteRepository;
import callid.name.announcer.geofence.repos.FindPlaceRepository;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.geofence.useCases.UseCaseScheduler;
import callid.name.announcer.geofence.useCases.autoComplete.AutoComplete;
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource;
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteRemoteDataSourceImpl;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlace;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSourceImpl;
import callid.name.announcer.geofence.viewModel.SilentLocationsViewModel;
import callid.name.announcer.geofence.viewModel.SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Dependency graph for the silent-locations feature; each shared dependency is built once and
 * cached for the life of this component.
 */
public final class AppComponent extends ApplicationInjectorBase {
    /**
     * Each cache starts as a j.b.d placeholder; the getters below replace it with the real object
     * on first use.
     */
    private volatile Object useCaseSchedulerCache;
    private volatile Object useCaseHandlerCache;
    private volatile Object remoteServiceCache;
    private volatile Object findPlaceDataSourceCache;
    private volatile Object autoCompleteDataSourceCache;
    private final j.a.b.c.e.a appModule;
    private final class ActivityComponentImpl extends InjectableBaseComponent {
        private volatile Object componentCache = new j.b.d();
        @Override
        public j.a.b.a a() {
            return (j.a.b.a) getComponent();
        }
        @Override
        public j.a.b.c.b.a b() {
            return new ActivityComponentBuilder();
        }
        /**
         * Double-checked locking: the volatile field is read again under the lock so concurrent
         * callers create only one component.
         */
        private Object getComponent() {
            Object object = componentCache;
            if (object instanceof j.b.d) {
                // Locks on the placeholder object itself, which stays reachable to all racing
                // threads until it is replaced.
                synchronized (object) {
                    object = componentCache;
                    if (object instanceof j.b.d) {
                        object = j.a.b.c.d.c_2.a();
                        // Called with the old placeholder and the new value before the field is
                        // overwritten.
                        j.b.a.b(this.componentCache, object);
                        this.componentCache = object;
                    }
                }
            }
            return object;
        }
        private final class ActivityComponentBuilder implements j.a.b.c.b.a {
            private Activity activity;
            @Override
            public j.a.b.c.b.a a(Activity activity) {
                setActivity(activity);
                return this;
            }
            @Override
            public SilentLocationsActivityBase build() {
                // Throws unless setActivity was called first, so build needs an activity.
                j.b.e.a(activity, Activity.class);
                return new ActivityInjectorImpl(activity);
            }
            public ActivityComponentBuilder setActivity(Activity activity) {
                j.b.e.b(activity);
                this.activity = activity;
                return this;
            }
        }
        private final class ActivityInjectorImpl extends SilentLocationsActivityBase {
            private final Activity activity;
            private ActivityInjectorImpl(Activity activity) {
                this.activity = activity;
            }
            @Override
            public j.a.b.c.c.a.b a() {
                // Passes only the SilentLocationsViewModel key, so this factory creates that one
                // view model through this graph.
                return j.a.b.c.c.b.a(j.a.b.c.e.b.a(AppComponent.this.appModule), getKeySet(), new ViewModelComponentBuilder(), getFactorySet(), Collections.emptySet());
            }
            private Set<f0.b> getFactorySet() {
                return Collections.singleton(getDefaultFactory());
            }
            private f0.b getDefaultFactory() {
                return g.m.a.d.a(activity, j.a.b.c.e.b.a(AppComponent.this.appModule), Collections.emptyMap());
            }
            private Set<String> getKeySet() {
                return Collections.singleton(SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory.provide());
            }
            @Override
            public void injectSilentLocationsActivity(SilentLocationsActivity silentLocationsActivity) {
            }
        }
        private final class ViewModelComponentBuilder implements j.a.b.c.b.c_2 {
            private a0 savedStateHandleHolder;
            @Override
            public j.a.b.c.b.c_2 a(a0 savedStateHandleHolder) {
                setSavedStateHandleHolder(savedStateHandleHolder);
                return this;
            }
            @Override
            public ServiceInjectorBase build() {
                j.b.e.a(savedStateHandleHolder, a0.class);
                return new ViewModelComponentImpl(savedStateHandleHolder);
            }
            public ViewModelComponentBuilder setSavedStateHandleHolder(a0 savedStateHandleHolder) {
                j.b.e.b(savedStateHandleHolder);
                this.savedStateHandleHolder = savedStateHandleHolder;
                return this;
            }
        }
        /**
         * Each view model component creates its own use cases and repositories but shares the data
         * sources, handler and remote service cached on AppComponent.
         */
        private final class ViewModelComponentImpl extends ServiceInjectorBase {
            private volatile k.a.a<SilentLocationsViewModel> viewModelProvider;
            /**
             * The saved-state holder is checked by the builder but not kept.
             */
            private ViewModelComponentImpl(a0 savedStateHandleHolder) {
            }
            @Override
            public Map<String, k.a.a<d0>> a() {
                // The key must equal the view model's fully qualified class name, or the factory
                // will not find this provider.
                return Collections.singletonMap("callid.name.announcer.geofence.viewModel.SilentLocationsViewModel", (k.a.a) getViewModelProvider());
            }
            private AutoComplete createAutoComplete() {
                return new AutoComplete(createAutoCompleteRepository());
            }
            private AutoCompleteRepository createAutoCompleteRepository() {
                return new AutoCompleteRepository(AppComponent.this.getAutoCompleteRemoteDataSource());
            }
            private FindPlace createFindPlace() {
                return new FindPlace(createFindPlaceRepository());
            }
            private FindPlaceRepository createFindPlaceRepository() {
                return new FindPlaceRepository(AppComponent.this.getFindPlaceRemoteDataSource());
            }
            private SilentLocationsViewModel createViewModel() {
                return new SilentLocationsViewModel(AppComponent.this.getUseCaseHandler(), createFindPlace(), createAutoComplete());
            }
            /**
             * Not synchronized; two racing calls may each create a provider, and both produce
             * equivalent view models.
             */
            private k.a.a<SilentLocationsViewModel> getViewModelProvider() {
                k.a.a aVar = viewModelProvider;
                if (aVar == null) {
                    aVar = new SwitchingProvider<>(0);
                    viewModelProvider = aVar;
                }
                return aVar;
            }
            private final class SwitchingProvider<T> implements k.a.a<T> {
                private final int id;
                SwitchingProvider(int id) {
                    this.id = id;
                }
                @Override
                public T get() {
                    // Only id 0 exists; any other id is a wiring error and throws AssertionError.
                    switch (id) {
                        case 0:
                            return (T) createViewModel();
                    }
                    throw new AssertionError(id);
                }
            }
        }
    }
    private final class ActivityRetainedComponentBuilder implements j.a.b.c.b.b {
        @Override
        public InjectableBaseComponent build() {
            return new ActivityComponentImpl();
        }
    }
    /**
     * Same lazy-once pattern as the other caches; both data source implementations use the single
     * cached RemoteService.
     */
    private AutoCompleteRemoteDataSource getAutoCompleteRemoteDataSource() {
        Object object = autoCompleteDataSourceCache;
        if (object instanceof j.b.d) {
            synchronized (object) {
                object = autoCompleteDataSourceCache;
                if (object instanceof j.b.d) {
                    object = newAutoCompleteRemoteDataSource();
                    j.b.a.b(autoCompleteDataSourceCache, object);
                    autoCompleteDataSourceCache = object;
                }
            }
        }
        return (AutoCompleteRemoteDataSource) object;
    }
    private AutoCompleteRemoteRemoteDataSourceImpl newAutoCompleteRemoteDataSource() {
        return new AutoCompleteRemoteRemoteDataSourceImpl(getRemoteService());
    }
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }
    private FindPlaceRemoteDataSource getFindPlaceRemoteDataSource() {
        Object object = findPlaceDataSourceCache;
        if (object instanceof j.b.d) {
            synchronized (object) {
                object = findPlaceDataSourceCache;
                if (object instanceof j.b.d) {
                    object = newFindPlaceRemoteDataSource();
                    j.b.a.b(findPlaceDataSourceCache, object);
                    findPlaceDataSourceCache = object;
                }
            }
        }
        return (FindPlaceRemoteDataSource) object;
    }
    private FindPlaceRemoteDataSourceImpl newFindPlaceRemoteDataSource() {
        return new FindPlaceRemoteDataSourceImpl(getRemoteService());
    }
    private RemoteService getRemoteService() {
        Object object = remoteServiceCache;
        if (object instanceof j.b.d) {
            synchronized (object) {
                object = remoteServiceCache;
                if (object instanceof j.b.d) {
                    object = NetWorkModule_ProvideRemoteServiceFactory.provideRemoteService();
                    j.b.a.b(remoteServiceCache, object);
                    remoteServiceCache = object;
                }
            }
        }
        return (RemoteService) object;
    }
    private UseCaseHandler getUseCaseHandler() {
        Object object = useCaseHandlerCache;
        if (object instanceof j.b.d) {
            synchronized (object) {
                object = useCaseHandlerCache;
                if (object instanceof j.b.d) {
                    // The handler is built around the cached scheduler, so both stay single for
                    // this component.
                    object = NetWorkModule_ProvideUseCaseHandlerFactory.provideUseCaseHandler(getUseCaseScheduler());
                    j.b.a.b(useCaseHandlerCache, object);
                    useCaseHandlerCache = object;
                }
            }
        }
        return (UseCaseHandler) object;
    }
    private UseCaseScheduler getUseCaseScheduler() {
        Object object = useCaseSchedulerCache;
        if (object instanceof j.b.d) {
            synchronized (object) {
                object = useCaseSchedulerCache;
                if (object instanceof j.b.d) {
                    object = NetWorkModule_ProvideUseCaseSchedulerFactory.provideUseCaseScheduler();
                    j.b.a.b(useCaseSchedulerCache, object);
                    useCaseSchedulerCache = object;
                }
            }
        }
        return (UseCaseScheduler) object;
    }
    @Override
    public void a(MyApp application) {
    }
    @Override
    public j.a.b.c.b.b b() {
        return new ActivityRetainedComponentBuilder();
    }
    /**
     * All caches start as placeholders so the getters can tell unbuilt entries from built ones.
     */
    private AppComponent(j.a.b.c.e.a appModule) {
        this.useCaseSchedulerCache = new j.b.d();
        this.useCaseHandlerCache = new j.b.d();
        this.remoteServiceCache = new j.b.d();
        this.findPlaceDataSourceCache = new j.b.d();
        this.autoCompleteDataSourceCache = new j.b.d();
        this.appModule = appModule;
    }

    public static final class AppComponentBuilder {
        private j.a.b.c.e.a appModule;
        private AppComponentBuilder() {
        }
        public AppComponentBuilder appModule(j.a.b.c.e.a appModule) {
            j.b.e.b(appModule);
            this.appModule = appModule;
            return this;
        }
        /**
         * Throws unless appModule was set; the setter rejects null.
         */
        public ApplicationInjectorBase build() {
            j.b.e.a(this.appModule, j.a.b.c.e.a.class);
            return new AppComponent(this.appModule);
        }
    }
}
