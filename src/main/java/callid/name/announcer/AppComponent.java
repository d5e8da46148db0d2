/*
 * Builds and holds the app's object graph by hand in three nested scopes. The application scope
 * lazily creates five objects, each once, and shares them: the use-case scheduler, the use-case
 * handler, the remote service and two remote data sources. The activity-retained scope owns a
 * lifecycle object and builds activity injectors. The view-model scope creates
 * SilentLocationsViewModel on request. Data flows from RemoteService into the data sources, then
 * into repositories and use cases, which are new for each view model. Everything starts from
 * builder() with an ApplicationContextModule, then retainedComponentBuilder() and the builders it
 * returns.
 */
package callid.name.announcer;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;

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

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * The lazy getters below depend on each other. The data sources pull in the remote service, and
 * the handler pulls in the scheduler, so the first call to one getter may build two objects.
 */
public final class AppComponent extends ApplicationInjectorBase {
    /**
     * Each cache starts as a MemoizedSentinel placeholder; the getters below replace it with the
     * real object on first use.
     */
    private volatile Object useCaseSchedulerCache;
    /**
     * Filling this also fills useCaseSchedulerCache, because the handler is built from the
     * scheduler.
     */
    private volatile Object useCaseHandlerCache;
    /**
     * Both data sources wrap this one RemoteService, so autocomplete and find-place requests go
     * through the same instance.
     */
    private volatile Object remoteServiceCache;
    private volatile Object findPlaceDataSourceCache;
    private volatile Object autoCompleteDataSourceCache;
    /**
     * Kept so activity injectors can look up the Application through
     * ApplicationContextModule_ProvideApplicationFactory whenever they build factories.
     */
    private final ApplicationContextModule appModule;
    /**
     * Activity-retained scope. Each retainedComponentBuilder().build() call gives a new instance
     * with its own lifecycle cache, and activity injectors and view-model builders hang off it.
     */
    private final class ActivityComponentImpl extends InjectableBaseComponent {
        /**
         * Uses the same sentinel-then-object scheme as the outer caches, but separately for each
         * retained component.
         */
        private volatile Object componentCache = new MemoizedSentinel();
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast holds because getComponent only ever stores the result of the lifecycle
            // factory's newInstance.
            return (ActivityRetainedLifecycle) getComponent();
        }
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }
        /**
         * Double-checked lazy init. The unlocked read returns quickly once the object is built.
         * The lock is taken on the sentinel itself, and the second read under the lock catches a
         * thread that finished first, so only one lifecycle is stored. DoubleCheck.reentrantCheck
         * throws if the slot was filled with a different object during creation.
         */
        private Object getComponent() {
            Object object = componentCache;
            if (object instanceof MemoizedSentinel) {
                synchronized (object) {
                    object = componentCache;
                    if (object instanceof MemoizedSentinel) {
                        object = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
                        DoubleCheck.reentrantCheck(this.componentCache, object);
                        this.componentCache = object;
                    }
                }
            }
            return object;
        }
        /**
         * build() fails with an IllegalStateException from checkBuilderRequirement unless
         * activity(...) or setActivity(...) was called first.
         */
        private final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            private Activity activity;
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // Routes through setActivity so a null activity is rejected on both paths.
                setActivity(activity);
                return this;
            }
            @Override
            public SilentLocationsActivityBase build() {
                Preconditions.checkBuilderRequirement(activity, Activity.class);
                return new ActivityInjectorImpl(activity);
            }
            public ActivityComponentBuilder setActivity(Activity activity) {
                Preconditions.checkNotNull(activity);
                this.activity = activity;
                return this;
            }
        }
        /**
         * One injector per activity. It keeps the activity because the default view-model factory
         * is built from it.
         */
        private final class ActivityInjectorImpl extends SilentLocationsActivityBase {
            private final Activity activity;
            private ActivityInjectorImpl(Activity activity) {
                this.activity = activity;
            }
            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                // Nothing here is cached. Each call builds a new factory-factory from the
                // Application, the view-model key set, a new ViewModelComponentBuilder and the
                // default factory set, with an empty set as the last argument.
                return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.appModule), getKeySet(), new ViewModelComponentBuilder(), getFactorySet(), Collections.emptySet());
            }
            private Set<ViewModelProvider.Factory> getFactorySet() {
                // Holds just one factory, made from this injector's activity and the Application,
                // with an empty map as the last argument.
                return Collections.singleton(getDefaultFactory());
            }
            private ViewModelProvider.Factory getDefaultFactory() {
                return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.appModule), Collections.emptyMap());
            }
            /**
             * The single key here must equal the map key in getHiltViewModelMap, or the view model
             * cannot be matched to its provider.
             */
            private Set<String> getKeySet() {
                return Collections.singleton(SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory.provide());
            }
            @Override
            public void injectSilentLocationsActivity(SilentLocationsActivity silentLocationsActivity) {
            }
        }
        /**
         * build() fails unless savedStateHandle(...) or setSavedStateHandleHolder(...) was given a
         * non-null handle first.
         */
        private final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
            private SavedStateHandle savedStateHandleHolder;
            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandleHolder) {
                setSavedStateHandleHolder(savedStateHandleHolder);
                return this;
            }
            @Override
            public ServiceInjectorBase build() {
                Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandle.class);
                return new ViewModelComponentImpl(savedStateHandleHolder);
            }
            public ViewModelComponentBuilder setSavedStateHandleHolder(SavedStateHandle savedStateHandleHolder) {
                Preconditions.checkNotNull(savedStateHandleHolder);
                this.savedStateHandleHolder = savedStateHandleHolder;
                return this;
            }
        }
        /**
         * View-model scope. Repositories and use cases are made new here, while the handler and
         * data sources come from AppComponent's shared caches.
         */
        private final class ViewModelComponentImpl extends ServiceInjectorBase {
            /**
             * Set lazily without a lock. If two threads race, each may create a SwitchingProvider,
             * and either one behaves the same because each holds only id 0.
             */
            private volatile Provider<SilentLocationsViewModel> viewModelProvider;
            private ViewModelComponentImpl(SavedStateHandle savedStateHandleHolder) {
            }
            @Override
            public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                // The key is the view model's fully qualified class name and must match getKeySet.
                // The raw cast widens Provider<SilentLocationsViewModel> to Provider<ViewModel>
                // for the map's type.
                return Collections.singletonMap("callid.name.announcer.geofence.viewModel.SilentLocationsViewModel", (Provider) getViewModelProvider());
            }
            /**
             * Chain: AutoComplete wraps a new AutoCompleteRepository, which wraps the shared
             * AutoCompleteRemoteDataSource.
             */
            private AutoComplete createAutoComplete() {
                return new AutoComplete(createAutoCompleteRepository());
            }
            private AutoCompleteRepository createAutoCompleteRepository() {
                return new AutoCompleteRepository(AppComponent.this.getAutoCompleteRemoteDataSource());
            }
            /**
             * Same shape as createAutoComplete: a new FindPlace over a new repository over the
             * shared FindPlaceRemoteDataSource.
             */
            private FindPlace createFindPlace() {
                return new FindPlace(createFindPlaceRepository());
            }
            private FindPlaceRepository createFindPlaceRepository() {
                return new FindPlaceRepository(AppComponent.this.getFindPlaceRemoteDataSource());
            }
            private SilentLocationsViewModel createViewModel() {
                // Every call yields a distinct view model with its own use cases. Only the
                // UseCaseHandler and the data sources below the repositories are shared.
                return new SilentLocationsViewModel(AppComponent.this.getUseCaseHandler(), createFindPlace(), createAutoComplete());
            }
            private Provider<SilentLocationsViewModel> getViewModelProvider() {
                Provider aVar = viewModelProvider;
                if (aVar == null) {
                    aVar = new SwitchingProvider<>(0);
                    viewModelProvider = aVar;
                }
                return aVar;
            }
            /**
             * Chooses what to build by an integer id so one class can serve several bindings. Here
             * only id 0 exists, mapped to createViewModel, and any other id throws AssertionError.
             */
            private final class SwitchingProvider<T> implements Provider<T> {
                private final int id;
                SwitchingProvider(int id) {
                    this.id = id;
                }
                @Override
                public T get() {
                    switch (id) {
                        case 0:
                            // Not memoized, so every get() call builds a fresh view model.
                            return (T) createViewModel();
                    }
                    throw new AssertionError(id);
                }
            }
        }
    }
    /**
     * Each build() returns a new ActivityComponentImpl, so retained state is never shared between
     * two builds.
     */
    private final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        @Override
        public InjectableBaseComponent build() {
            return new ActivityComponentImpl();
        }
    }
    /**
     * Same double-checked pattern as getComponent. The first call can also build RemoteService
     * through newAutoCompleteRemoteDataSource.
     */
    private AutoCompleteRemoteDataSource getAutoCompleteRemoteDataSource() {
        Object object = autoCompleteDataSourceCache;
        if (object instanceof MemoizedSentinel) {
            synchronized (object) {
                object = autoCompleteDataSourceCache;
                if (object instanceof MemoizedSentinel) {
                    object = newAutoCompleteRemoteDataSource();
                    DoubleCheck.reentrantCheck(autoCompleteDataSourceCache, object);
                    autoCompleteDataSourceCache = object;
                }
            }
        }
        return (AutoCompleteRemoteDataSource) object;
    }
    /**
     * Called only under the lock in getAutoCompleteRemoteDataSource, so at most one such instance
     * is stored.
     */
    private AutoCompleteRemoteRemoteDataSourceImpl newAutoCompleteRemoteDataSource() {
        return new AutoCompleteRemoteRemoteDataSourceImpl(getRemoteService());
    }
    /**
     * Entry point. appModule(...) must be called before build().
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }
    /**
     * Same double-checked pattern. This data source and the autocomplete one end up on the same
     * RemoteService.
     */
    private FindPlaceRemoteDataSource getFindPlaceRemoteDataSource() {
        Object object = findPlaceDataSourceCache;
        if (object instanceof MemoizedSentinel) {
            synchronized (object) {
                object = findPlaceDataSourceCache;
                if (object instanceof MemoizedSentinel) {
                    object = newFindPlaceRemoteDataSource();
                    DoubleCheck.reentrantCheck(findPlaceDataSourceCache, object);
                    findPlaceDataSourceCache = object;
                }
            }
        }
        return (FindPlaceRemoteDataSource) object;
    }
    private FindPlaceRemoteDataSourceImpl newFindPlaceRemoteDataSource() {
        return new FindPlaceRemoteDataSourceImpl(getRemoteService());
    }
    /**
     * Root of the network chain. Built at most once per AppComponent and shared by both data
     * sources.
     */
    private RemoteService getRemoteService() {
        Object object = remoteServiceCache;
        if (object instanceof MemoizedSentinel) {
            synchronized (object) {
                object = remoteServiceCache;
                if (object instanceof MemoizedSentinel) {
                    object = NetWorkModule_ProvideRemoteServiceFactory.provideRemoteService();
                    DoubleCheck.reentrantCheck(remoteServiceCache, object);
                    remoteServiceCache = object;
                }
            }
        }
        return (RemoteService) object;
    }
    /**
     * Nested locking: while holding the handler sentinel, this calls getUseCaseScheduler, which
     * locks the scheduler sentinel. The shown code takes these two locks only in that order.
     */
    private UseCaseHandler getUseCaseHandler() {
        Object object = useCaseHandlerCache;
        if (object instanceof MemoizedSentinel) {
            synchronized (object) {
                object = useCaseHandlerCache;
                if (object instanceof MemoizedSentinel) {
                    object = NetWorkModule_ProvideUseCaseHandlerFactory.provideUseCaseHandler(getUseCaseScheduler());
                    DoubleCheck.reentrantCheck(useCaseHandlerCache, object);
                    useCaseHandlerCache = object;
                }
            }
        }
        return (UseCaseHandler) object;
    }
    /**
     * Has no dependencies of its own, so it is the bottom of the handler chain.
     */
    private UseCaseScheduler getUseCaseScheduler() {
        Object object = useCaseSchedulerCache;
        if (object instanceof MemoizedSentinel) {
            synchronized (object) {
                object = useCaseSchedulerCache;
                if (object instanceof MemoizedSentinel) {
                    object = NetWorkModule_ProvideUseCaseSchedulerFactory.provideUseCaseScheduler();
                    DoubleCheck.reentrantCheck(useCaseSchedulerCache, object);
                    useCaseSchedulerCache = object;
                }
            }
        }
        return (UseCaseScheduler) object;
    }
    @Override
    public void inject(MyApp application) {
    }
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on each call. Each build() from it creates a separate retained scope.
        return new ActivityRetainedComponentBuilder();
    }
    /**
     * Private; instances come only from AppComponentBuilder. Every cache gets its own sentinel, so
     * each getter locks a distinct object and building one singleton does not block unrelated
     * ones.
     */
    private AppComponent(ApplicationContextModule appModule) {
        this.useCaseSchedulerCache = new MemoizedSentinel();
        this.useCaseHandlerCache = new MemoizedSentinel();
        this.remoteServiceCache = new MemoizedSentinel();
        this.findPlaceDataSourceCache = new MemoizedSentinel();
        this.autoCompleteDataSourceCache = new MemoizedSentinel();
        this.appModule = appModule;
    }

    /**
     * Accepts only the application context module. build() hands the component back typed as
     * ApplicationInjectorBase.
     */
    public static final class AppComponentBuilder {
        private ApplicationContextModule appModule;
        private AppComponentBuilder() {
        }
        public AppComponentBuilder appModule(ApplicationContextModule appModule) {
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }
        public ApplicationInjectorBase build() {
            // Throws IllegalStateException when appModule(...) was never called, so an
            // AppComponent never exists without its module.
            Preconditions.checkBuilderRequirement(this.appModule, ApplicationContextModule.class);
            return new AppComponent(this.appModule);
        }
    }
}
