/*
 * Builds the app's dependency graph and hands it out to the app. Builder takes the Application,
 * and the constructor calls initialize once to wire every Provider field in dependency order.
 * DoubleCheck memoizes the two HTTP client chains, which share one logging interceptor, along with
 * the DAO, DbHelper and ViewModelFactory; repositories, view models, preferences and worker
 * factories have no DoubleCheck around them. inject(DaggerApplication) gives the application a
 * dispatching injector whose class-keyed map sends each listed activity or fragment to a
 * subcomponent that sets its fields. workerFactory() exposes a map from worker class to worker
 * factory provider.
 */
package com.welrolor.maintenance.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.welrolor.maintenance.api.MaintenanceApi;
import com.welrolor.maintenance.dao.DbHelper;
import com.welrolor.maintenance.dao.MaintenanceDao;
import com.welrolor.maintenance.dao.DbHelperFactory;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.preferences.AppPreferencesFactory;
import com.welrolor.maintenance.schedule.CreateAlertFragment;
import com.welrolor.maintenance.presentation.fragments.CreateAlertFragmentInjector;
import com.welrolor.maintenance.schedule.HomeFragment;
import com.welrolor.maintenance.schedule.IncidentsFragment;
import com.welrolor.maintenance.schedule.LogIncidentFragment;
import com.welrolor.maintenance.presentation.fragments.LogIncidentFragmentInjector;
import com.welrolor.maintenance.schedule.MediaViewFragment;
import com.welrolor.maintenance.presentation.fragments.MediaViewFragmentInjector;
import com.welrolor.maintenance.schedule.MessagesFragment;
import com.welrolor.maintenance.schedule.MessagesFragmentInjector;
import com.welrolor.maintenance.schedule.MyJobsFragment;
import com.welrolor.maintenance.presentation.fragments.MyJobsFragmentInjector;
import com.welrolor.maintenance.schedule.ScheduleFragment;
import com.welrolor.maintenance.presentation.fragments.ScheduleFragmentInjector;
import com.welrolor.maintenance.viewmodel2.AppViewModel;
import com.welrolor.maintenance.presentation.viewmodels.AppViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ChangePasswordViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ChangePasswordViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ConnectivityViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ConnectivityViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.IncidentsViewModel;
import com.welrolor.maintenance.presentation.viewmodels.IncidentsViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.LoginViewModel;
import com.welrolor.maintenance.presentation.viewmodels.LoginViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.MainViewModel;
import com.welrolor.maintenance.presentation.viewmodels.MainViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ManageCareHomesViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ManageCareHomesViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.MessagesViewModel;
import com.welrolor.maintenance.presentation.viewmodels.MessagesViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.MyJobsViewModel;
import com.welrolor.maintenance.presentation.viewmodels.MyJobsViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.NotificationsViewModel;
import com.welrolor.maintenance.presentation.viewmodels.NotificationsViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ProfessionalContactsViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ProfessionalContactsViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ProfileViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ProfileViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.RotaViewModel;
import com.welrolor.maintenance.presentation.viewmodels.RotaViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.ScheduleViewModel;
import com.welrolor.maintenance.presentation.viewmodels.ScheduleViewModel_Factory;
import com.welrolor.maintenance.viewmodel2.TasksViewModel;
import com.welrolor.maintenance.presentation.viewmodels.TasksViewModel_Factory;
import com.welrolor.maintenance.repository.AppRepository;
import com.welrolor.maintenance.repository.AppRepository_Factory;
import com.welrolor.maintenance.repository.ConnectivityRepository;
import com.welrolor.maintenance.repository.ConnectivityRepository_Factory;
import com.welrolor.maintenance.repository.IncidentsRepository;
import com.welrolor.maintenance.repository.IncidentsRepository_Factory;
import com.welrolor.maintenance.repository.LoginRepository;
import com.welrolor.maintenance.repository.LoginRepository_Factory;
import com.welrolor.maintenance.repository.MainRepository;
import com.welrolor.maintenance.repository.MainRepository_Factory;
import com.welrolor.maintenance.repository.ManageCareHomesRepository;
import com.welrolor.maintenance.repository.ManageCareHomesRepository_Factory;
import com.welrolor.maintenance.repository.MessagesRepository;
import com.welrolor.maintenance.repository.MessagesRepository_Factory;
import com.welrolor.maintenance.repository.MyJobsRepository;
import com.welrolor.maintenance.repository.MyJobsRepository_Factory;
import com.welrolor.maintenance.repository.NotificationsRepository;
import com.welrolor.maintenance.repository.NotificationsRepository_Factory;
import com.welrolor.maintenance.repository.ProfessionalContactsRepository;
import com.welrolor.maintenance.repository.ProfessionalContactsRepository_Factory;
import com.welrolor.maintenance.repository.ProfileRepository;
import com.welrolor.maintenance.repository.ProfileRepository_Factory;
import com.welrolor.maintenance.repository.RotaRepository;
import com.welrolor.maintenance.repository.RotaRepository_Factory;
import com.welrolor.maintenance.repository.ScheduleRepository;
import com.welrolor.maintenance.repository.ScheduleRepository_Factory;
import com.welrolor.maintenance.repository.TasksRepository;
import com.welrolor.maintenance.repository.TasksRepository_Factory;
import com.welrolor.maintenance.ui.activities.AllUserActivity;
import com.welrolor.maintenance.ui.activities.AllUserActivityInjector;
import com.welrolor.maintenance.ui.activities.ChangePasswordActivity;
import com.welrolor.maintenance.ui.activities.ChangePasswordActivityInjector;
import com.welrolor.maintenance.ui.activities.LogIncidentActivity;
import com.welrolor.maintenance.ui.activities.LogIncidentActivityInjector;
import com.welrolor.maintenance.ui.activities.LoginActivity;
import com.welrolor.maintenance.ui.activities.LoginActivityInjector;
import com.welrolor.maintenance.ui.activities.MainActivity;
import com.welrolor.maintenance.ui.activities.MainActivityInjector;
import com.welrolor.maintenance.ui.activities.ManageCareHomesActivity;
import com.welrolor.maintenance.ui.activities.ManageCareHomesActivityInjector;
import com.welrolor.maintenance.ui.activities.MessagesActivity;
import com.welrolor.maintenance.ui.activities.MessagesActivityInjector;
import com.welrolor.maintenance.ui.activities.MyProfileActivityInjector;
import com.welrolor.maintenance.ui.activities.MyProfileActivty;
import com.welrolor.maintenance.ui.activities.MyRotaActivity;
import com.welrolor.maintenance.ui.activities.MyRotaActivityInjector;
import com.welrolor.maintenance.ui.activities.NotificationsActivity;
import com.welrolor.maintenance.ui.activities.NotificationsActivityInjector;
import com.welrolor.maintenance.ui.activities.OfflineStatusActivity;
import com.welrolor.maintenance.ui.activities.OfflineStatusActivityInjector;
import com.welrolor.maintenance.ui.activities.ProfessionalContactsActivity;
import com.welrolor.maintenance.ui.activities.ProfessionalContactsActivityInjector;
import com.welrolor.maintenance.ui.activities.TasksActivity;
import com.welrolor.maintenance.ui.activities.TasksActivityInjector;
import com.welrolor.maintenance.ui.activities.TasksTimelineViewActivity;
import com.welrolor.maintenance.ui.activities.TasksTimelineViewActivityInjector;
import com.welrolor.maintenance.ui.activities.WebViewActivity;
import com.welrolor.maintenance.workmanager.AutoSyncWorker;
import com.welrolor.maintenance.workmanager.AutoSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.ChildWorkerFactory;
import com.welrolor.maintenance.workmanager.MessagesPostSyncWorker;
import com.welrolor.maintenance.workmanager.MessagesPostSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.MessagesReadPostSyncWorker;
import com.welrolor.maintenance.workmanager.MessagesReadPostSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.MessagesSyncWorker;
import com.welrolor.maintenance.workmanager.MessagesSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.MyJobsPostSyncWorker;
import com.welrolor.maintenance.workmanager.MyJobsPostSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.MyJobsSyncWorker;
import com.welrolor.maintenance.workmanager.MyJobsSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.NotificationsPostSyncWorker;
import com.welrolor.maintenance.workmanager.NotificationsPostSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.NotificationsSyncWorker;
import com.welrolor.maintenance.workmanager.NotificationsSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.SchedulesPostSyncWorker;
import com.welrolor.maintenance.workmanager.SchedulesPostSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.SchedulesSyncWorker;
import com.welrolor.maintenance.workmanager.SchedulesSyncWorkerFactory;
import com.welrolor.maintenance.workmanager.SessionWorker;
import com.welrolor.maintenance.workmanager.SessionWorkerFactory;
import com.welrolor.maintenance.workmanager.TasksSyncWorker;
import com.welrolor.maintenance.workmanager.TasksSyncWorkerFactory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * Dagger component that builds the application's object graph: network, preferences,
 * database, sync workers, view models and the per-activity/fragment injectors.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Client of the main chain, memoized by DoubleCheck in initialize. The one instance it returns
   * is the only client retrofitProvider is ever built on.
   */
  private Provider<OkHttpClient> okHttpClientProvider;
  /**
   * Provider of the view-model-class-to-provider map. It is assigned near the end of initialize,
   * after all 15 view model providers exist, and is read only when viewModelFactoryProvider is
   * created.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
  private Provider<Retrofit> retrofitProvider;
  /**
   * One ViewModelFactory for the life of this component. Every subcomponent below that injects a
   * view model factory calls get() on this field and so receives that same instance.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;
  /**
   * API over the main client. All twelve worker factories and every repository except
   * ConnectivityRepository receive this provider, and LoginRepository receives it alongside the
   * login chain's API.
   */
  private Provider<MaintenanceApi> maintenanceApiProvider;
  /**
   * Wraps the Application passed to the Builder. The database provision and every view model
   * factory in initialize take it.
   */
  private Provider<Application> applicationProvider;
  /**
   * Declared but never assigned after creation elsewhere; initialize sets it with no DoubleCheck
   * around it, so each get() runs the AppModule provision again.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  /**
   * Declared before maintenanceDaoProvider but assigned after it, because DbHelperFactory.create
   * must receive an already-assigned DAO provider.
   */
  private Provider<DbHelper> dbHelperProvider;
  private Provider<MaintenanceDao> maintenanceDaoProvider;
  /**
   * The worker factory providers from here through tasksSyncWorkerFactoryProvider are read only by
   * workerFactoryMap(), one map entry per worker class. Adding a worker means adding a field, a
   * create call in initialize after its dependencies, and a put in workerFactoryMap().
   */
  private Provider<NotificationsSyncWorker.Factory> notificationsSyncWorkerFactoryProvider;
  private Provider<NotificationsPostSyncWorker.Factory> notificationsPostSyncWorkerFactoryProvider;
  private Provider<MessagesSyncWorker.Factory> messagesSyncWorkerFactoryProvider;
  private Provider<MessagesPostSyncWorker.Factory> messagesPostSyncWorkerFactoryProvider;
  private Provider<SchedulesSyncWorker.Factory> schedulesSyncWorkerFactoryProvider;
  private Provider<MyJobsSyncWorker.Factory> myJobsSyncWorkerFactoryProvider;
  private Provider<SchedulesPostSyncWorker.Factory> schedulesPostSyncWorkerFactoryProvider;
  private Provider<SessionWorker.Factory> sessionWorkerFactoryProvider;
  private Provider<MyJobsPostSyncWorker.Factory> myJobsPostSyncWorkerFactoryProvider;
  private Provider<AutoSyncWorker.Factory> autoSyncWorkerFactoryProvider;
  private Provider<MessagesReadPostSyncWorker.Factory> messagesReadPostSyncWorkerFactoryProvider;
  private Provider<TasksSyncWorker.Factory> tasksSyncWorkerFactoryProvider;
  private Provider<ChangePasswordViewModel> changePasswordViewModelProvider;
  /**
   * The login chain's client. It has its own DoubleCheck, so the two chains hold two distinct
   * client objects and two distinct Retrofit instances even though both clients share
   * loggingInterceptorProvider.
   */
  private Provider<OkHttpClient> alternateOkHttpClientProvider;
  private Provider<Retrofit> alternateRetrofitProvider;
  private Provider<MaintenanceApi> alternateMaintenanceApiProvider;
  /**
   * Repository and view model providers from here down are read only inside initialize, where each
   * is passed to the next create call or to the view model map.
   */
  private Provider<IncidentsRepository> incidentsRepositoryProvider;
  private Provider<IncidentsViewModel> incidentsViewModelProvider;
  private Provider<ManageCareHomesRepository> manageCareHomesRepositoryProvider;
  private Provider<ManageCareHomesViewModel> manageCareHomesViewModelProvider;
  /**
   * The activity and fragment subcomponent factory providers are read by injectorFactoryMap(),
   * which runs only after initialize has returned. Their position among the other assignments in
   * initialize therefore does not affect anything.
   */
  private Provider<LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;
  private Provider<MessagesRepository> messagesRepositoryProvider;
  private Provider<MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;
  private Provider<MessagesViewModel> messagesViewModelProvider;
  private Provider<AllUserActivitySubcomponent.Factory> allUserActivitySubcomponentFactoryProvider;
  private Provider<ScheduleRepository> scheduleRepositoryProvider;
  private Provider<MessagesActivitySubcomponent.Factory> messagesActivitySubcomponentFactoryProvider;
  private Provider<ScheduleViewModel> scheduleViewModelProvider;
  private Provider<NotificationsActivitySubcomponent.Factory> notificationsActivitySubcomponentFactoryProvider;
  private Provider<LoginRepository> loginRepositoryProvider;
  private Provider<MyProfileActivitySubcomponent.Factory> myProfileActivitySubcomponentFactoryProvider;
  private Provider<LoginViewModel> loginViewModelProvider;
  private Provider<ChangePasswordActivitySubcomponent.Factory> changePasswordActivitySubcomponentFactoryProvider;
  private Provider<ProfessionalContactsRepository> professionalContactsRepositoryProvider;
  private Provider<WebViewActivitySubcomponent.Factory> webViewActivitySubcomponentFactoryProvider;
  private Provider<ProfessionalContactsViewModel> professionalContactsViewModelProvider;
  private Provider<ManageCareHomesActivitySubcomponent.Factory> manageCareHomesActivitySubcomponentFactoryProvider;
  private Provider<AppRepository> appRepositoryProvider;
  private Provider<LogIncidentActivitySubcomponent.Factory> logIncidentActivitySubcomponentFactoryProvider;
  private Provider<AppViewModel> appViewModelProvider;
  private Provider<TasksActivitySubcomponent.Factory> tasksActivitySubcomponentFactoryProvider;
  private Provider<MyJobsRepository> myJobsRepositoryProvider;
  private Provider<TasksTimelineViewActivitySubcomponent.Factory> tasksTimelineViewActivitySubcomponentFactoryProvider;
  private Provider<MyJobsViewModel> myJobsViewModelProvider;
  private Provider<OfflineStatusActivitySubcomponent.Factory> offlineStatusActivitySubcomponentFactoryProvider;
  private Provider<MainRepository> mainRepositoryProvider;
  private Provider<MyRotaActivitySubcomponent.Factory> myRotaActivitySubcomponentFactoryProvider;
  private Provider<MainViewModel> mainViewModelProvider;
  private Provider<ProfessionalContactsActivitySubcomponent.Factory> professionalContactsActivitySubcomponentFactoryProvider;
  private Provider<ConnectivityRepository> connectivityRepositoryProvider;
  private Provider<HomeFragmentSubcomponent.Factory> homeFragmentSubcomponentFactoryProvider;
  private Provider<ConnectivityViewModel> connectivityViewModelProvider;
  private Provider<MyJobsFragmentSubcomponent.Factory> myJobsFragmentSubcomponentFactoryProvider;
  private Provider<TasksRepository> tasksRepositoryProvider;
  private Provider<ScheduleFragmentSubcomponent.Factory> scheduleFragmentSubcomponentFactoryProvider;
  private Provider<TasksViewModel> tasksViewModelProvider;
  private Provider<MessagesFragmentSubcomponent.Factory> messagesFragmentSubcomponentFactoryProvider;
  private Provider<ProfileRepository> profileRepositoryProvider;
  private Provider<MediaViewFragmentSubcomponent.Factory> mediaViewFragmentSubcomponentFactoryProvider;
  private Provider<ProfileViewModel> profileViewModelProvider;
  private Provider<IncidentsFragmentSubcomponent.Factory> incidentsFragmentSubcomponentFactoryProvider;
  private Provider<NotificationsRepository> notificationsRepositoryProvider;
  private Provider<LogIncidentFragmentSubcomponent.Factory> logIncidentFragmentSubcomponentFactoryProvider;
  private Provider<NotificationsViewModel> notificationsViewModelProvider;
  private Provider<CreateAlertFragmentSubcomponent.Factory> createAlertFragmentSubcomponentFactoryProvider;
  private Provider<RotaRepository> rotaRepositoryProvider;
  /**
   * Shared by both client chains. It must be assigned before either client provider is created,
   * since each create call receives the field's current value.
   */
  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private Provider<RotaViewModel> rotaViewModelProvider;
  /**
   * Kept for sharedPreferences(), which calls the AppModule provision directly instead of going
   * through sharedPreferencesProvider.
   */
  private final Application application;
  /**
   * The same module instance that initialize receives. sharedPreferences() uses it when activities
   * and fragments are injected long after construction.
   */
  private final AppModule appModule;

  /**
   * Receives the three modules that build() creates fresh and the Application that Builder checked
   * for null.
   */
  private DaggerAppComponent(NetworkModule networkModuleParam, AppModule appModuleParam, DaoModule daoModuleParam,
      Application createParam) {
    application = createParam;
    appModule = appModuleParam;
    // Runs only here, once per component. The map helpers and the subcomponents read the provider
    // fields it sets, so nothing on this component may be called until it returns.
    initialize(networkModuleParam, appModuleParam, daoModuleParam, createParam);
  }

  /**
   * Callers must call application(...) and then build(); build() fails if application was never
   * set. Each builder produces an independent component.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Rebuilt on every call and reads the provider fields at that moment. The hint 23 equals the 15
   * activity and 8 fragment puts below. It only sizes the map, but keeping it in step with the
   * puts shows when an entry was missed. Example: injecting a MainActivity finds
   * mainActivitySubcomponentFactoryProvider. Its get() returns a new
   * MainActivitySubcomponentFactory, whose create(activity) returns a new
   * MainActivitySubcomponentImpl, whose inject sets the activity's three fields.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactoryMap() {
    MapBuilder builder = MapBuilder.newMapBuilder(23);
    // Keys are exact classes. Dispatching looks up the injected object's runtime class, so a
    // subclass of a listed activity or fragment has no entry of its own unless it is put here.
    builder.put(LoginActivity.class, loginActivitySubcomponentFactoryProvider);
    builder.put(MainActivity.class, mainActivitySubcomponentFactoryProvider);
    builder.put(AllUserActivity.class, allUserActivitySubcomponentFactoryProvider);
    builder.put(MessagesActivity.class, messagesActivitySubcomponentFactoryProvider);
    builder.put(NotificationsActivity.class, notificationsActivitySubcomponentFactoryProvider);
    // The key class is MyProfileActivty, while the subcomponent type and provider are named
    // MyProfileActivity. The key must stay the class that MyProfileActivitySubcomponent's inject
    // accepts.
    builder.put(MyProfileActivty.class, myProfileActivitySubcomponentFactoryProvider);
    builder.put(ChangePasswordActivity.class, changePasswordActivitySubcomponentFactoryProvider);
    builder.put(WebViewActivity.class, webViewActivitySubcomponentFactoryProvider);
    builder.put(ManageCareHomesActivity.class, manageCareHomesActivitySubcomponentFactoryProvider);
    builder.put(LogIncidentActivity.class, logIncidentActivitySubcomponentFactoryProvider);
    builder.put(TasksActivity.class, tasksActivitySubcomponentFactoryProvider);
    builder.put(TasksTimelineViewActivity.class, tasksTimelineViewActivitySubcomponentFactoryProvider);
    builder.put(OfflineStatusActivity.class, offlineStatusActivitySubcomponentFactoryProvider);
    builder.put(MyRotaActivity.class, myRotaActivitySubcomponentFactoryProvider);
    builder.put(ProfessionalContactsActivity.class, professionalContactsActivitySubcomponentFactoryProvider);
    // Fragment entries share this map with the activities. Every injector built from it can
    // dispatch either kind.
    builder.put(HomeFragment.class, homeFragmentSubcomponentFactoryProvider);
    builder.put(MyJobsFragment.class, myJobsFragmentSubcomponentFactoryProvider);
    builder.put(ScheduleFragment.class, scheduleFragmentSubcomponentFactoryProvider);
    builder.put(MessagesFragment.class, messagesFragmentSubcomponentFactoryProvider);
    builder.put(MediaViewFragment.class, mediaViewFragmentSubcomponentFactoryProvider);
    builder.put(IncidentsFragment.class, incidentsFragmentSubcomponentFactoryProvider);
    builder.put(LogIncidentFragment.class, logIncidentFragmentSubcomponentFactoryProvider);
    builder.put(CreateAlertFragment.class, createAlertFragmentSubcomponentFactoryProvider);
    return builder.build();
  }

  /**
   * Builds a new DispatchingAndroidInjector, with a freshly built class map, on every call. The
   * empty second map registers no factories by class name, so every lookup goes through
   * injectorFactoryMap(). Because the application and every activity and fragment subcomponent
   * receive an injector over the same full map, a fragment can be dispatched through whichever
   * host injector dagger.android finds for it.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorFactoryMap(), Collections.emptyMap());
  }

  /**
   * Rebuilt per call. Its 12 puts match the hint. Each value is the stored worker factory provider
   * itself, so a worker class missing here has no factory in the map AppWorkerFactory receives.
   */
  private Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> workerFactoryMap() {
    MapBuilder builder = MapBuilder.newMapBuilder(12);
    builder.put(NotificationsSyncWorker.class, notificationsSyncWorkerFactoryProvider);
    builder.put(NotificationsPostSyncWorker.class, notificationsPostSyncWorkerFactoryProvider);
    builder.put(MessagesSyncWorker.class, messagesSyncWorkerFactoryProvider);
    builder.put(MessagesPostSyncWorker.class, messagesPostSyncWorkerFactoryProvider);
    builder.put(SchedulesSyncWorker.class, schedulesSyncWorkerFactoryProvider);
    builder.put(MyJobsSyncWorker.class, myJobsSyncWorkerFactoryProvider);
    builder.put(SchedulesPostSyncWorker.class, schedulesPostSyncWorkerFactoryProvider);
    builder.put(SessionWorker.class, sessionWorkerFactoryProvider);
    builder.put(MyJobsPostSyncWorker.class, myJobsPostSyncWorkerFactoryProvider);
    builder.put(AutoSyncWorker.class, autoSyncWorkerFactoryProvider);
    builder.put(MessagesReadPostSyncWorker.class, messagesReadPostSyncWorkerFactoryProvider);
    builder.put(TasksSyncWorker.class, tasksSyncWorkerFactoryProvider);
    return builder.build();
  }

  /**
   * Calls the AppModule provision directly each time with the stored module and application,
   * bypassing sharedPreferencesProvider. It depends on the fields the constructor set.
   */
  private SharedPreferences sharedPreferences() {
    return AppModule_ProvideSharedPreferencesFactory.proxyProvideSharedPreferences(appModule, application);
  }

  /**
   * Returns a new AppPreferences wrapper on every call. Every activity or fragment that takes
   * preferences gets its own wrapper object, separate from those that appPreferencesProvider hands
   * to repositories, view models and worker factories.
   */
  private AppPreferences appPreferences() {
    return new AppPreferences(sharedPreferences());
  }

  /**
   * A provider must be assigned before it is passed to a create call, because the call receives
   * the field's current value. A field still null at that moment would leave its consumer holding
   * null even after the field is set later.
   */
  private void initialize(NetworkModule networkModuleParam, AppModule appModuleParam, DaoModule daoModuleParam,
      Application createParam) {
    // Each get() returns a new factory object that holds no state. The subcomponent that factory
    // creates is also new for each injection.
    loginActivitySubcomponentFactoryProvider = new Provider<LoginActivitySubcomponent.Factory>() {
      @Override
      public LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    mainActivitySubcomponentFactoryProvider = new Provider<MainActivitySubcomponent.Factory>() {
      @Override
      public MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    allUserActivitySubcomponentFactoryProvider = new Provider<AllUserActivitySubcomponent.Factory>() {
      @Override
      public AllUserActivitySubcomponent.Factory get() {
        return new AllUserActivitySubcomponentFactory();
      }
    };
    messagesActivitySubcomponentFactoryProvider = new Provider<MessagesActivitySubcomponent.Factory>() {
      @Override
      public MessagesActivitySubcomponent.Factory get() {
        return new MessagesActivitySubcomponentFactory();
      }
    };
    notificationsActivitySubcomponentFactoryProvider = new Provider<NotificationsActivitySubcomponent.Factory>() {
      @Override
      public NotificationsActivitySubcomponent.Factory get() {
        return new NotificationsActivitySubcomponentFactory();
      }
    };
    myProfileActivitySubcomponentFactoryProvider = new Provider<MyProfileActivitySubcomponent.Factory>() {
      @Override
      public MyProfileActivitySubcomponent.Factory get() {
        return new MyProfileActivitySubcomponentFactory();
      }
    };
    changePasswordActivitySubcomponentFactoryProvider = new Provider<ChangePasswordActivitySubcomponent.Factory>() {
      @Override
      public ChangePasswordActivitySubcomponent.Factory get() {
        return new ChangePasswordActivitySubcomponentFactory();
      }
    };
    webViewActivitySubcomponentFactoryProvider = new Provider<WebViewActivitySubcomponent.Factory>() {
      @Override
      public WebViewActivitySubcomponent.Factory get() {
        return new WebViewActivitySubcomponentFactory();
      }
    };
    manageCareHomesActivitySubcomponentFactoryProvider = new Provider<ManageCareHomesActivitySubcomponent.Factory>() {
      @Override
      public ManageCareHomesActivitySubcomponent.Factory get() {
        return new ManageCareHomesActivitySubcomponentFactory();
      }
    };
    logIncidentActivitySubcomponentFactoryProvider = new Provider<LogIncidentActivitySubcomponent.Factory>() {
      @Override
      public LogIncidentActivitySubcomponent.Factory get() {
        return new LogIncidentActivitySubcomponentFactory();
      }
    };
    tasksActivitySubcomponentFactoryProvider = new Provider<TasksActivitySubcomponent.Factory>() {
      @Override
      public TasksActivitySubcomponent.Factory get() {
        return new TasksActivitySubcomponentFactory();
      }
    };
    tasksTimelineViewActivitySubcomponentFactoryProvider = new Provider<TasksTimelineViewActivitySubcomponent.Factory>() {
      @Override
      public TasksTimelineViewActivitySubcomponent.Factory get() {
        return new TasksTimelineViewActivitySubcomponentFactory();
      }
    };
    offlineStatusActivitySubcomponentFactoryProvider = new Provider<OfflineStatusActivitySubcomponent.Factory>() {
      @Override
      public OfflineStatusActivitySubcomponent.Factory get() {
        return new OfflineStatusActivitySubcomponentFactory();
      }
    };
    myRotaActivitySubcomponentFactoryProvider = new Provider<MyRotaActivitySubcomponent.Factory>() {
      @Override
      public MyRotaActivitySubcomponent.Factory get() {
        return new MyRotaActivitySubcomponentFactory();
      }
    };
    professionalContactsActivitySubcomponentFactoryProvider = new Provider<ProfessionalContactsActivitySubcomponent.Factory>() {
      @Override
      public ProfessionalContactsActivitySubcomponent.Factory get() {
        return new ProfessionalContactsActivitySubcomponentFactory();
      }
    };
    // Fragment subcomponent factory providers follow the same pattern as the activity ones above:
    // a new factory per get().
    homeFragmentSubcomponentFactoryProvider = new Provider<HomeFragmentSubcomponent.Factory>() {
      @Override
      public HomeFragmentSubcomponent.Factory get() {
        return new HomeFragmentSubcomponentFactory();
      }
    };
    myJobsFragmentSubcomponentFactoryProvider = new Provider<MyJobsFragmentSubcomponent.Factory>() {
      @Override
      public MyJobsFragmentSubcomponent.Factory get() {
        return new MyJobsFragmentSubcomponentFactory();
      }
    };
    scheduleFragmentSubcomponentFactoryProvider = new Provider<ScheduleFragmentSubcomponent.Factory>() {
      @Override
      public ScheduleFragmentSubcomponent.Factory get() {
        return new ScheduleFragmentSubcomponentFactory();
      }
    };
    messagesFragmentSubcomponentFactoryProvider = new Provider<MessagesFragmentSubcomponent.Factory>() {
      @Override
      public MessagesFragmentSubcomponent.Factory get() {
        return new MessagesFragmentSubcomponentFactory();
      }
    };
    mediaViewFragmentSubcomponentFactoryProvider = new Provider<MediaViewFragmentSubcomponent.Factory>() {
      @Override
      public MediaViewFragmentSubcomponent.Factory get() {
        return new MediaViewFragmentSubcomponentFactory();
      }
    };
    incidentsFragmentSubcomponentFactoryProvider = new Provider<IncidentsFragmentSubcomponent.Factory>() {
      @Override
      public IncidentsFragmentSubcomponent.Factory get() {
        return new IncidentsFragmentSubcomponentFactory();
      }
    };
    logIncidentFragmentSubcomponentFactoryProvider = new Provider<LogIncidentFragmentSubcomponent.Factory>() {
      @Override
      public LogIncidentFragmentSubcomponent.Factory get() {
        return new LogIncidentFragmentSubcomponentFactory();
      }
    };
    createAlertFragmentSubcomponentFactoryProvider = new Provider<CreateAlertFragmentSubcomponent.Factory>() {
      @Override
      public CreateAlertFragmentSubcomponent.Factory get() {
        return new CreateAlertFragmentSubcomponentFactory();
      }
    };

    // Main network chain: logging interceptor -> authorized OkHttp client (the stored token; a
    // refused token ends the session) -> Retrofit -> API.
    loggingInterceptorProvider = DoubleCheck.provider(
        NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
    // DoubleCheck stores the first result and returns it to every later caller on any thread, so
    // the interceptor passed in is attached to exactly one main client.
    okHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideAuthorizedOkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider));
    // Memoized like the client, so every get() of maintenanceApiProvider is served by the same
    // Retrofit instance.
    retrofitProvider = DoubleCheck.provider(
        NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, okHttpClientProvider));
    // One API object for the whole component. All repositories, worker factories and the
    // ChangePassword repository created through maintenanceApiProvider share it.
    maintenanceApiProvider = DoubleCheck.provider(
        NetworkModule_ProvideMaintenanceApiFactory.create(networkModuleParam, retrofitProvider));

    // Wraps the Application already checked by Builder. InstanceFactory returns that same object
    // from every get().
    applicationProvider = InstanceFactory.create(createParam);
    // No DoubleCheck: each get() runs the AppModule provision again with the application.
    sharedPreferencesProvider = AppModule_ProvideSharedPreferencesFactory.create(appModuleParam, applicationProvider);
    // Also unscoped. Every consumer given this provider receives whatever AppPreferencesFactory
    // builds on each get(); nothing here caches the result.
    appPreferencesProvider = AppPreferencesFactory.create(sharedPreferencesProvider);
    // The database (and its DAO) is built once, and one DbHelper wraps that DAO for every caller.
    maintenanceDaoProvider = DoubleCheck.provider(DaoModule_ProvideDatabaseFactory.create(daoModuleParam,
        applicationProvider));
    dbHelperProvider = DoubleCheck.provider(DbHelperFactory.create(maintenanceDaoProvider));

    // Every worker factory must be created after maintenanceApiProvider, appPreferencesProvider
    // and dbHelperProvider above, because their values are captured here.
    notificationsSyncWorkerFactoryProvider = NotificationsSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    // Each post-sync and sync worker factory below receives the same three providers in the same
    // order: API, preferences, DbHelper.
    notificationsPostSyncWorkerFactoryProvider = NotificationsPostSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    messagesSyncWorkerFactoryProvider = MessagesSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    messagesPostSyncWorkerFactoryProvider = MessagesPostSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    schedulesSyncWorkerFactoryProvider = SchedulesSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    myJobsSyncWorkerFactoryProvider = MyJobsSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    schedulesPostSyncWorkerFactoryProvider = SchedulesPostSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    // SessionWorker's factory gets only the API and preferences, with no DbHelper.
    // AutoSyncWorker's factory, three lines down, is built the same way.
    sessionWorkerFactoryProvider = SessionWorkerFactory.create(maintenanceApiProvider, appPreferencesProvider);
    myJobsPostSyncWorkerFactoryProvider = MyJobsPostSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    autoSyncWorkerFactoryProvider = AutoSyncWorkerFactory.create(maintenanceApiProvider, appPreferencesProvider);
    messagesReadPostSyncWorkerFactoryProvider = MessagesReadPostSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    tasksSyncWorkerFactoryProvider = TasksSyncWorkerFactory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);

    // ChangePasswordViewModel depends on the application and its own repository over the API.
    changePasswordViewModelProvider = ChangePasswordViewModel_Factory.create(applicationProvider,
        com.welrolor.maintenance.repository.ChangePasswordRepository_Factory.create(maintenanceApiProvider));

    // Second network chain, the login's, with the plain client (no token yet), built on the same
    // logging interceptor.
    alternateOkHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider));
    // Built only on the login chain's client, never on okHttpClientProvider. It therefore shares
    // the interceptor but not the main client.
    alternateRetrofitProvider = DoubleCheck.provider(
        NetworkModule_ProvideAlternateRetrofitFactory.create(networkModuleParam, alternateOkHttpClientProvider));
    // Memoized separately from maintenanceApiProvider, so the component holds two API objects for
    // its whole life.
    alternateMaintenanceApiProvider = DoubleCheck.provider(
        NetworkModule_ProvideAlternateMaintenanceApiFactory.create(networkModuleParam, alternateRetrofitProvider));
    // Takes only the main API. The preferences the incidents screen needs are passed to its view
    // model instead.
    incidentsRepositoryProvider = IncidentsRepository_Factory.create(maintenanceApiProvider);
    // Argument order is application, preferences, repository. It must match
    // IncidentsViewModel_Factory.create, which differs from the application, repository,
    // preferences order that ManageCareHomes, Messages, Schedule, MyJobs, Main and Notifications
    // use.
    incidentsViewModelProvider = IncidentsViewModel_Factory.create(applicationProvider, appPreferencesProvider,
        incidentsRepositoryProvider);

    // Argument order API, preferences, DbHelper. It must match
    // ManageCareHomesRepository_Factory.create; MainRepository below uses the same order.
    manageCareHomesRepositoryProvider = ManageCareHomesRepository_Factory.create(maintenanceApiProvider,
        appPreferencesProvider, dbHelperProvider);
    manageCareHomesViewModelProvider = ManageCareHomesViewModel_Factory.create(applicationProvider,
        manageCareHomesRepositoryProvider, appPreferencesProvider);
    // Only the API and DbHelper. Preferences for messages reach the view model directly on the
    // next line.
    messagesRepositoryProvider = MessagesRepository_Factory.create(maintenanceApiProvider, dbHelperProvider);
    messagesViewModelProvider = MessagesViewModel_Factory.create(applicationProvider, messagesRepositoryProvider,
        appPreferencesProvider);
    // Same two inputs as MessagesRepository: the main API and DbHelper.
    scheduleRepositoryProvider = ScheduleRepository_Factory.create(maintenanceApiProvider, dbHelperProvider);
    scheduleViewModelProvider = ScheduleViewModel_Factory.create(applicationProvider, scheduleRepositoryProvider,
        appPreferencesProvider);
    // LoginRepository is the one consumer of both API instances. Its argument order (alternate
    // API first, main API third) must match the repository's constructor.
    loginRepositoryProvider = LoginRepository_Factory.create(alternateMaintenanceApiProvider, appPreferencesProvider,
        maintenanceApiProvider, dbHelperProvider);
    // The only view model factory whose first argument is not the application. Here the repository
    // comes first, and swapping arguments to match the others would break the create signature.
    loginViewModelProvider = LoginViewModel_Factory.create(loginRepositoryProvider, applicationProvider,
        appPreferencesProvider);
    // API and preferences only.
    professionalContactsRepositoryProvider = ProfessionalContactsRepository_Factory.create(maintenanceApiProvider,
        appPreferencesProvider);
    // Takes no preferences, unlike most view models in this graph.
    professionalContactsViewModelProvider = ProfessionalContactsViewModel_Factory.create(applicationProvider,
        professionalContactsRepositoryProvider);
    // AppRepository, IncidentsRepository, ProfessionalContactsRepository and RotaRepository receive
    // no DbHelper. AppViewModel takes only the application.
    appRepositoryProvider = AppRepository_Factory.create(maintenanceApiProvider);
    appViewModelProvider = AppViewModel_Factory.create(applicationProvider);
    // Main API and DbHelper, the same pair as Messages, Schedule, Tasks and Profile.
    myJobsRepositoryProvider = MyJobsRepository_Factory.create(maintenanceApiProvider, dbHelperProvider);
    myJobsViewModelProvider = MyJobsViewModel_Factory.create(applicationProvider, myJobsRepositoryProvider,
        appPreferencesProvider);
    // Argument order API, preferences, DbHelper, matching ManageCareHomesRepository above.
    mainRepositoryProvider = MainRepository_Factory.create(maintenanceApiProvider, appPreferencesProvider,
        dbHelperProvider);
    mainViewModelProvider = MainViewModel_Factory.create(applicationProvider, mainRepositoryProvider,
        appPreferencesProvider);
    // The one repository built without an API; DbHelper is its only input.
    connectivityRepositoryProvider = ConnectivityRepository_Factory.create(dbHelperProvider);
    connectivityViewModelProvider = ConnectivityViewModel_Factory.create(applicationProvider, appPreferencesProvider,
        connectivityRepositoryProvider);
    tasksRepositoryProvider = TasksRepository_Factory.create(maintenanceApiProvider, dbHelperProvider);
    // Takes no preferences, though TasksActivity receives preferences through its own injection.
    tasksViewModelProvider = TasksViewModel_Factory.create(applicationProvider, tasksRepositoryProvider);
    // Main API and DbHelper, the same pair as TasksRepository.
    profileRepositoryProvider = ProfileRepository_Factory.create(maintenanceApiProvider, dbHelperProvider);
    profileViewModelProvider = ProfileViewModel_Factory.create(applicationProvider, appPreferencesProvider,
        profileRepositoryProvider);
    // Argument order API, DbHelper, preferences. This differs from ManageCareHomes and Main, which
    // put preferences second, and must match NotificationsRepository_Factory.create.
    notificationsRepositoryProvider = NotificationsRepository_Factory.create(maintenanceApiProvider, dbHelperProvider,
        appPreferencesProvider);
    notificationsViewModelProvider = NotificationsViewModel_Factory.create(applicationProvider,
        notificationsRepositoryProvider, appPreferencesProvider);
    // Main API alone, like AppRepository and IncidentsRepository.
    rotaRepositoryProvider = RotaRepository_Factory.create(maintenanceApiProvider);
    rotaViewModelProvider = RotaViewModel_Factory.create(applicationProvider, rotaRepositoryProvider);

    // The hint 15 equals the puts below. A view model class not put here has no provider in the
    // map the ViewModelFactory receives, however its own factory is declared.
    MapProviderFactory.Builder builder = MapProviderFactory.builder(15);
    // Each key is the view model's class. Its value is the unscoped provider that builds that view
    // model from the chain created earlier in initialize.
    builder.put(ChangePasswordViewModel.class, changePasswordViewModelProvider);
    builder.put(IncidentsViewModel.class, incidentsViewModelProvider);
    builder.put(ManageCareHomesViewModel.class, manageCareHomesViewModelProvider);
    builder.put(MessagesViewModel.class, messagesViewModelProvider);
    builder.put(ScheduleViewModel.class, scheduleViewModelProvider);
    builder.put(LoginViewModel.class, loginViewModelProvider);
    builder.put(ProfessionalContactsViewModel.class, professionalContactsViewModelProvider);
    builder.put(AppViewModel.class, appViewModelProvider);
    builder.put(MyJobsViewModel.class, myJobsViewModelProvider);
    builder.put(MainViewModel.class, mainViewModelProvider);
    builder.put(ConnectivityViewModel.class, connectivityViewModelProvider);
    builder.put(TasksViewModel.class, tasksViewModelProvider);
    builder.put(ProfileViewModel.class, profileViewModelProvider);
    builder.put(NotificationsViewModel.class, notificationsViewModelProvider);
    builder.put(RotaViewModel.class, rotaViewModelProvider);
    // Must be assigned before the next line, since ViewModelFactory_Factory.create receives this
    // field's current value.
    viewModelMapProvider = builder.build();
    // Memoized, so the component has one ViewModelFactory. It holds the map provider rather than
    // built view models.
    viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
  }

  /**
   * Must be called on the application after build(). Until then the DaggerApplication has no
   * AndroidInjector, and activities or fragments dispatched through it cannot be injected.
   */
  @Override
  public void inject(DaggerApplication instance) {
    injectDaggerApplication(instance);
  }

  /**
   * Each call returns a new AppWorkerFactory over a newly built map. The worker factory providers
   * in that map are not memoized.
   */
  @Override
  public AppWorkerFactory workerFactory() {
    return new AppWorkerFactory(workerFactoryMap());
  }

  /**
   * Sets the application's AndroidInjector field through DaggerApplication's members injector,
   * using a freshly built dispatching injector. The returned instance is the argument itself.
   */
  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    return instance;
  }

  /**
   * Collects the one required input, the Application. The modules cannot be supplied from outside
   * and are constructed inside build().
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until application(...) is called; build() checks it.
     */
    private Application application;

    @Override
    public Builder application(Application application) {
      // A null argument fails here with a NullPointerException rather than later at build time.
      Preconditions.checkNotNull(application);
      this.application = application;
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application(...) was never called, so a component
      // without an Application cannot be constructed.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() creates new modules and a new graph. Two components built this way share no
      // memoized client, database or ViewModelFactory.
      return new DaggerAppComponent(new NetworkModule(), new AppModule(), new DaoModule(), application);
    }
  }

  /**
   * The constructor ignores the fragment it is given; the instance to fill arrives again through
   * inject.
   */
  private final class CreateAlertFragmentSubcomponentImpl implements CreateAlertFragmentSubcomponent {
    private CreateAlertFragmentSubcomponentImpl(CreateAlertFragment fragment) {}

    @Override
    public void inject(CreateAlertFragment fragment) {
      injectCreateAlertFragment(fragment);
    }

    private CreateAlertFragment injectCreateAlertFragment(CreateAlertFragment instance) {
      // Uses CreateAlertFragmentInjector for the AndroidInjector field, unlike the other fragments
      // here, which use DaggerFragment's or DaggerDialogFragment's members injector.
      CreateAlertFragmentInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      // get() returns the one memoized ViewModelFactory, so this fragment and its host activity
      // share it.
      CreateAlertFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * The dispatching injector calls create with the fragment being injected. Null is rejected
   * before a subcomponent is made.
   */
  private final class CreateAlertFragmentSubcomponentFactory implements CreateAlertFragmentSubcomponent.Factory {
    @Override
    public CreateAlertFragmentSubcomponent create(CreateAlertFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CreateAlertFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * LogIncidentFragment receives an injector, preferences and the view model factory.
   */
  private final class LogIncidentFragmentSubcomponentImpl implements LogIncidentFragmentSubcomponent {
    private LogIncidentFragmentSubcomponentImpl(LogIncidentFragment fragment) {}

    @Override
    public void inject(LogIncidentFragment fragment) {
      injectLogIncidentFragment(fragment);
    }

    private LogIncidentFragment injectLogIncidentFragment(LogIncidentFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      // A new AppPreferences from appPreferences(), not the object appPreferencesProvider would
      // give a view model.
      LogIncidentFragmentInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      LogIncidentFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class LogIncidentFragmentSubcomponentFactory implements LogIncidentFragmentSubcomponent.Factory {
    @Override
    public LogIncidentFragmentSubcomponent create(LogIncidentFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new LogIncidentFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * IncidentsFragment receives only its AndroidInjector from the graph; no view model factory or
   * preferences are set.
   */
  private final class IncidentsFragmentSubcomponentImpl implements IncidentsFragmentSubcomponent {
    private IncidentsFragmentSubcomponentImpl(IncidentsFragment fragment) {}

    @Override
    public void inject(IncidentsFragment fragment) {
      injectIncidentsFragment(fragment);
    }

    private IncidentsFragment injectIncidentsFragment(IncidentsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      return instance;
    }
  }

  private final class IncidentsFragmentSubcomponentFactory implements IncidentsFragmentSubcomponent.Factory {
    @Override
    public IncidentsFragmentSubcomponent create(IncidentsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new IncidentsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * MediaViewFragment is dispatched from the same class map as the DaggerFragment subclasses.
   */
  private final class MediaViewFragmentSubcomponentImpl implements MediaViewFragmentSubcomponent {
    private MediaViewFragmentSubcomponentImpl(MediaViewFragment fragment) {}

    @Override
    public void inject(MediaViewFragment fragment) {
      injectMediaViewFragment(fragment);
    }

    private MediaViewFragment injectMediaViewFragment(MediaViewFragment instance) {
      // This members injector accepts a DaggerDialogFragment, so MediaViewFragment must be a
      // subtype of that class rather than of DaggerFragment for this call to compile.
      dagger.android.support.DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      MediaViewFragmentInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      MediaViewFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class MediaViewFragmentSubcomponentFactory implements MediaViewFragmentSubcomponent.Factory {
    @Override
    public MediaViewFragmentSubcomponent create(MediaViewFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MediaViewFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * MessagesFragment receives the injector and the view model factory but no preferences, unlike
   * MessagesActivity below.
   */
  private final class MessagesFragmentSubcomponentImpl implements MessagesFragmentSubcomponent {
    private MessagesFragmentSubcomponentImpl(MessagesFragment fragment) {}

    @Override
    public void inject(MessagesFragment fragment) {
      injectMessagesFragment(fragment);
    }

    private MessagesFragment injectMessagesFragment(MessagesFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      MessagesFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class MessagesFragmentSubcomponentFactory implements MessagesFragmentSubcomponent.Factory {
    @Override
    public MessagesFragmentSubcomponent create(MessagesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MessagesFragmentSubcomponentImpl(fragment);
    }
  }

  private final class ScheduleFragmentSubcomponentImpl implements ScheduleFragmentSubcomponent {
    private ScheduleFragmentSubcomponentImpl(ScheduleFragment fragment) {}

    @Override
    public void inject(ScheduleFragment fragment) {
      injectScheduleFragment(fragment);
    }

    /**
     * Schedule gets the view model factory before preferences. Each call sets a separate member,
     * and the order here is independent of the other subcomponents.
     */
    private ScheduleFragment injectScheduleFragment(ScheduleFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      ScheduleFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      ScheduleFragmentInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class ScheduleFragmentSubcomponentFactory implements ScheduleFragmentSubcomponent.Factory {
    @Override
    public ScheduleFragmentSubcomponent create(ScheduleFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ScheduleFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * MyJobsFragment is wired like ScheduleFragment: injector, view model factory, then a new
   * preferences wrapper.
   */
  private final class MyJobsFragmentSubcomponentImpl implements MyJobsFragmentSubcomponent {
    private MyJobsFragmentSubcomponentImpl(MyJobsFragment fragment) {}

    @Override
    public void inject(MyJobsFragment fragment) {
      injectMyJobsFragment(fragment);
    }

    private MyJobsFragment injectMyJobsFragment(MyJobsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      MyJobsFragmentInjector.injectViewModelFactory(instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      MyJobsFragmentInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class MyJobsFragmentSubcomponentFactory implements MyJobsFragmentSubcomponent.Factory {
    @Override
    public MyJobsFragmentSubcomponent create(MyJobsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MyJobsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Like IncidentsFragment, HomeFragment receives only the AndroidInjector.
   */
  private final class HomeFragmentSubcomponentImpl implements HomeFragmentSubcomponent {
    private HomeFragmentSubcomponentImpl(HomeFragment fragment) {}

    @Override
    public void inject(HomeFragment fragment) {
      injectHomeFragment(fragment);
    }

    private HomeFragment injectHomeFragment(HomeFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, DaggerAppComponent.this.dispatchingAndroidInjector());
      return instance;
    }
  }

  private final class HomeFragmentSubcomponentFactory implements HomeFragmentSubcomponent.Factory {
    @Override
    public HomeFragmentSubcomponent create(HomeFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new HomeFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Each activity subcomponent below follows one shape: a constructor that ignores its argument,
   * inject delegating to a private method, and that method setting members on the given instance.
   */
  private final class ProfessionalContactsActivitySubcomponentImpl implements ProfessionalContactsActivitySubcomponent {
    private ProfessionalContactsActivitySubcomponentImpl(ProfessionalContactsActivity activity) {}

    @Override
    public void inject(ProfessionalContactsActivity activity) {
      injectProfessionalContactsActivity(activity);
    }

    private ProfessionalContactsActivity injectProfessionalContactsActivity(ProfessionalContactsActivity instance) {
      // Each activity receives its own dispatching injector over the full map. dagger.android can
      // then inject fragments attached to the activity by asking the activity, without reaching
      // the application.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      ProfessionalContactsActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      ProfessionalContactsActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class ProfessionalContactsActivitySubcomponentFactory
      implements ProfessionalContactsActivitySubcomponent.Factory {
    @Override
    public ProfessionalContactsActivitySubcomponent create(ProfessionalContactsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ProfessionalContactsActivitySubcomponentImpl(activity);
    }
  }

  /**
   * MyRotaActivity receives injector, view model factory and preferences. Its view model,
   * RotaViewModel, takes no preferences itself.
   */
  private final class MyRotaActivitySubcomponentImpl implements MyRotaActivitySubcomponent {
    private MyRotaActivitySubcomponentImpl(MyRotaActivity activity) {}

    @Override
    public void inject(MyRotaActivity activity) {
      injectMyRotaActivity(activity);
    }

    private MyRotaActivity injectMyRotaActivity(MyRotaActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      MyRotaActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      MyRotaActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class MyRotaActivitySubcomponentFactory implements MyRotaActivitySubcomponent.Factory {
    @Override
    public MyRotaActivitySubcomponent create(MyRotaActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MyRotaActivitySubcomponentImpl(activity);
    }
  }

  /**
   * OfflineStatusActivity receives no preferences, only the injector and the view model factory.
   */
  private final class OfflineStatusActivitySubcomponentImpl implements OfflineStatusActivitySubcomponent {
    private OfflineStatusActivitySubcomponentImpl(OfflineStatusActivity activity) {}

    @Override
    public void inject(OfflineStatusActivity activity) {
      injectOfflineStatusActivity(activity);
    }

    private OfflineStatusActivity injectOfflineStatusActivity(OfflineStatusActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      OfflineStatusActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class OfflineStatusActivitySubcomponentFactory implements OfflineStatusActivitySubcomponent.Factory {
    @Override
    public OfflineStatusActivitySubcomponent create(OfflineStatusActivity activity) {
      Preconditions.checkNotNull(activity);
      return new OfflineStatusActivitySubcomponentImpl(activity);
    }
  }

  /**
   * TasksTimelineViewActivity is injected the same way as TasksActivity, with the same three
   * members.
   */
  private final class TasksTimelineViewActivitySubcomponentImpl implements TasksTimelineViewActivitySubcomponent {
    private TasksTimelineViewActivitySubcomponentImpl(TasksTimelineViewActivity activity) {}

    @Override
    public void inject(TasksTimelineViewActivity activity) {
      injectTasksTimelineViewActivity(activity);
    }

    private TasksTimelineViewActivity injectTasksTimelineViewActivity(TasksTimelineViewActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      TasksTimelineViewActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      TasksTimelineViewActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class TasksTimelineViewActivitySubcomponentFactory
      implements TasksTimelineViewActivitySubcomponent.Factory {
    @Override
    public TasksTimelineViewActivitySubcomponent create(TasksTimelineViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new TasksTimelineViewActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Preferences are set before the view model factory here, the reverse of most activities. Each
   * call sets an independent member.
   */
  private final class TasksActivitySubcomponentImpl implements TasksActivitySubcomponent {
    private TasksActivitySubcomponentImpl(TasksActivity activity) {}

    @Override
    public void inject(TasksActivity activity) {
      injectTasksActivity(activity);
    }

    private TasksActivity injectTasksActivity(TasksActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      TasksActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      TasksActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class TasksActivitySubcomponentFactory implements TasksActivitySubcomponent.Factory {
    @Override
    public TasksActivitySubcomponent create(TasksActivity activity) {
      Preconditions.checkNotNull(activity);
      return new TasksActivitySubcomponentImpl(activity);
    }
  }

  /**
   * LogIncidentActivity receives the same three members as the fragment of the same name.
   */
  private final class LogIncidentActivitySubcomponentImpl implements LogIncidentActivitySubcomponent {
    private LogIncidentActivitySubcomponentImpl(LogIncidentActivity activity) {}

    @Override
    public void inject(LogIncidentActivity activity) {
      injectLogIncidentActivity(activity);
    }

    private LogIncidentActivity injectLogIncidentActivity(LogIncidentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      LogIncidentActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      LogIncidentActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class LogIncidentActivitySubcomponentFactory implements LogIncidentActivitySubcomponent.Factory {
    @Override
    public LogIncidentActivitySubcomponent create(LogIncidentActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LogIncidentActivitySubcomponentImpl(activity);
    }
  }

  /**
   * ManageCareHomesActivity gets its own preferences wrapper, while its view model gets
   * preferences through appPreferencesProvider.
   */
  private final class ManageCareHomesActivitySubcomponentImpl implements ManageCareHomesActivitySubcomponent {
    private ManageCareHomesActivitySubcomponentImpl(ManageCareHomesActivity activity) {}

    @Override
    public void inject(ManageCareHomesActivity activity) {
      injectManageCareHomesActivity(activity);
    }

    private ManageCareHomesActivity injectManageCareHomesActivity(ManageCareHomesActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      ManageCareHomesActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      ManageCareHomesActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class ManageCareHomesActivitySubcomponentFactory
      implements ManageCareHomesActivitySubcomponent.Factory {
    @Override
    public ManageCareHomesActivitySubcomponent create(ManageCareHomesActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ManageCareHomesActivitySubcomponentImpl(activity);
    }
  }

  /**
   * With this entry in the class map, dispatching a WebViewActivity succeeds and finds a
   * subcomponent.
   */
  private final class WebViewActivitySubcomponentImpl implements WebViewActivitySubcomponent {
    private WebViewActivitySubcomponentImpl(WebViewActivity activity) {}

    @Override
    public void inject(WebViewActivity activity) {}
  }

  /**
   * Still rejects a null activity before building the subcomponent, like every other factory here.
   */
  private final class WebViewActivitySubcomponentFactory implements WebViewActivitySubcomponent.Factory {
    @Override
    public WebViewActivitySubcomponent create(WebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebViewActivitySubcomponentImpl(activity);
    }
  }

  /**
   * ChangePasswordActivity receives preferences, then the view model factory.
   */
  private final class ChangePasswordActivitySubcomponentImpl implements ChangePasswordActivitySubcomponent {
    private ChangePasswordActivitySubcomponentImpl(ChangePasswordActivity activity) {}

    @Override
    public void inject(ChangePasswordActivity activity) {
      injectChangePasswordActivity(activity);
    }

    private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      ChangePasswordActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      ChangePasswordActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class ChangePasswordActivitySubcomponentFactory implements ChangePasswordActivitySubcomponent.Factory {
    @Override
    public ChangePasswordActivitySubcomponent create(ChangePasswordActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ChangePasswordActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Keyed and typed by MyProfileActivty throughout. The subcomponent name differs from the class
   * it injects.
   */
  private final class MyProfileActivitySubcomponentImpl implements MyProfileActivitySubcomponent {
    private MyProfileActivitySubcomponentImpl(MyProfileActivty activity) {}

    @Override
    public void inject(MyProfileActivty activity) {
      injectMyProfileActivty(activity);
    }

    private MyProfileActivty injectMyProfileActivty(MyProfileActivty instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      MyProfileActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      MyProfileActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class MyProfileActivitySubcomponentFactory implements MyProfileActivitySubcomponent.Factory {
    @Override
    public MyProfileActivitySubcomponent create(MyProfileActivty activity) {
      Preconditions.checkNotNull(activity);
      return new MyProfileActivitySubcomponentImpl(activity);
    }
  }

  /**
   * NotificationsActivity receives injector, view model factory and a new preferences wrapper.
   */
  private final class NotificationsActivitySubcomponentImpl implements NotificationsActivitySubcomponent {
    private NotificationsActivitySubcomponentImpl(NotificationsActivity activity) {}

    @Override
    public void inject(NotificationsActivity activity) {
      injectNotificationsActivity(activity);
    }

    private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      NotificationsActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      NotificationsActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class NotificationsActivitySubcomponentFactory implements NotificationsActivitySubcomponent.Factory {
    @Override
    public NotificationsActivitySubcomponent create(NotificationsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new NotificationsActivitySubcomponentImpl(activity);
    }
  }

  /**
   * MessagesActivity receives the same three members as NotificationsActivity.
   */
  private final class MessagesActivitySubcomponentImpl implements MessagesActivitySubcomponent {
    private MessagesActivitySubcomponentImpl(MessagesActivity activity) {}

    @Override
    public void inject(MessagesActivity activity) {
      injectMessagesActivity(activity);
    }

    private MessagesActivity injectMessagesActivity(MessagesActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      MessagesActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      MessagesActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class MessagesActivitySubcomponentFactory implements MessagesActivitySubcomponent.Factory {
    @Override
    public MessagesActivitySubcomponent create(MessagesActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MessagesActivitySubcomponentImpl(activity);
    }
  }

  /**
   * AllUserActivity receives injector, view model factory and preferences.
   */
  private final class AllUserActivitySubcomponentImpl implements AllUserActivitySubcomponent {
    private AllUserActivitySubcomponentImpl(AllUserActivity activity) {}

    @Override
    public void inject(AllUserActivity activity) {
      injectAllUserActivity(activity);
    }

    private AllUserActivity injectAllUserActivity(AllUserActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      AllUserActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      AllUserActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class AllUserActivitySubcomponentFactory implements AllUserActivitySubcomponent.Factory {
    @Override
    public AllUserActivitySubcomponent create(AllUserActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AllUserActivitySubcomponentImpl(activity);
    }
  }

  /**
   * MainActivity receives injector, view model factory and preferences. Fragments such as
   * HomeFragment can then be dispatched through this activity's injector.
   */
  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity activity) {}

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      MainActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      MainActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Factory {
    @Override
    public MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * LoginActivity receives the same memoized ViewModelFactory as every other screen. The login
   * chain's API reaches it only when that factory builds LoginViewModel.
   */
  private final class LoginActivitySubcomponentImpl implements LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity activity) {}

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          DaggerAppComponent.this.dispatchingAndroidInjector());
      LoginActivityInjector.injectViewModelFactory(instance,
          DaggerAppComponent.this.viewModelFactoryProvider.get());
      LoginActivityInjector.injectPreferences(instance, DaggerAppComponent.this.appPreferences());
      return instance;
    }
  }

  private final class LoginActivitySubcomponentFactory implements LoginActivitySubcomponent.Factory {
    @Override
    public LoginActivitySubcomponent create(LoginActivity activity) {
      // Null is rejected here, so a LoginActivitySubcomponentImpl always exists for a real
      // activity.
      Preconditions.checkNotNull(activity);
      return new LoginActivitySubcomponentImpl(activity);
    }
  }
}
