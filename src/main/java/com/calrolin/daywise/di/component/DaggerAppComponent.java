/*
 * Wires the graph behind AppComponent from one ContextModule and one DatabaseModule. The
 * constructor wraps every factory in DoubleCheck.provider, so each object is created lazily on its
 * first get() and the same instance is returned afterwards for the life of this component.
 * Repository factories receive the cached DAO providers, so a repository and any accessor for its
 * DAO share one DAO object. Each accessor only calls get() on its provider, and field names often
 * differ from their generic types, so read the types.
 */
package com.calrolin.daywise.di.component;

import android.content.SharedPreferences;

import com.amplitude.api.AmplitudeClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.daywise.di.module.AmplitudeProvider;
import com.calrolin.daywise.di.module.AppDaoProvider;
import com.calrolin.daywise.di.module.ContextModule;
import com.calrolin.daywise.di.module.DatabaseModule;
import com.calrolin.daywise.di.module.DatabaseProvider;
import com.calrolin.daywise.di.module.FirebaseAnalyticsProvider;
import com.calrolin.daywise.di.module.GroupDaoProvider;
import com.calrolin.daywise.di.module.GroupRepositoryBinding;
import com.calrolin.daywise.di.module.GroupRepositoryProvider;
import com.calrolin.daywise.di.module.NotificationDaoBinding;
import com.calrolin.daywise.di.module.NotificationDaoProvider;
import com.calrolin.daywise.di.module.NotificationRepositoryBinding;
import com.calrolin.daywise.di.module.NotificationRepositoryProvider;
import com.calrolin.daywise.di.module.RecommendationDaoProvider;
import com.calrolin.daywise.di.module.RecommendationRepositoryProvider;
import com.calrolin.daywise.di.module.SharedPreferencesProvider;
import com.calrolin.daywise.repository.DaywiseDatabase;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoRepository;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.NotificationRepository;
import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionRepository;
import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;
import com.calrolin.daywise.repository.recommendation.RecommendationDao;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

public final class DaggerAppComponent implements AppComponent {
  private Provider<AmplitudeClient> amplitudeProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Caches the DaywiseDatabase already built inside the DatabaseModule.
   */
  private Provider<DaywiseDatabase> databaseProvider;

  /**
   * Holds the PhoneEventRepository returned by groupRepository().
   */
  private Provider<PhoneEventRepository> groupRepositoryProvider;

  private Provider<NotificationRepository> notificationRepositoryProvider;

  /**
   * Holds the NotificationActionRepository returned by recommendationRepository().
   */
  private Provider<NotificationActionRepository> recommendationRepositoryProvider;

  /**
   * Holds the ContactPhotoRepository returned by recommendationDao().
   */
  private Provider<ContactPhotoRepository> recommendationDaoProvider;

  /**
   * Holds the RecommendationRepository returned by groupDao().
   */
  private Provider<RecommendationRepository> groupDaoProvider;

  private Provider<NotificationDao> notificationDaoProvider;

  /**
   * PhoneEventDao source handed to the PhoneEventRepository factory; no accessor exposes it.
   */
  private Provider<PhoneEventDao> groupDaoProvider2;

  /**
   * NotificationActionDao source handed to the NotificationActionRepository factory.
   */
  private Provider<NotificationActionDao> appDaoProvider;

  /**
   * ContactPhotoDao source handed to the ContactPhotoRepository factory.
   */
  private Provider<ContactPhotoDao> recommendationDaoProvider2;

  /**
   * RecommendationDao source handed to the RecommendationRepository factory.
   */
  private Provider<RecommendationDao> recommendationDaoProvider3;

  private DaggerAppComponent(
      ContextModule contextModuleParam, DatabaseModule databaseModuleParam) {

    // Because DoubleCheck memoizes, the Amplitude client is configured and initialized only on the
    // first amplitude() call, not here.
    this.amplitudeProvider = DoubleCheck.provider(new AmplitudeProvider(contextModuleParam));
    this.firebaseAnalyticsProvider = DoubleCheck.provider(new FirebaseAnalyticsProvider(contextModuleParam));
    this.sharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesProvider(contextModuleParam));
    this.databaseProvider = DoubleCheck.provider(new DatabaseProvider(databaseModuleParam));
    this.notificationDaoProvider = DoubleCheck.provider(new NotificationDaoBinding(databaseModuleParam));
    // Every DAO provider is assigned before the repository factory that takes it, because the
    // factory keeps the field's current value; setting groupRepositoryProvider first would give
    // its binding a null provider that fails on first get().
    this.groupDaoProvider2 = DoubleCheck.provider(new GroupDaoProvider(databaseModuleParam));
    this.groupRepositoryProvider = DoubleCheck.provider(new GroupRepositoryBinding(databaseModuleParam, groupDaoProvider2));
    this.notificationRepositoryProvider = DoubleCheck.provider(new NotificationRepositoryBinding(databaseModuleParam, notificationDaoProvider));
    this.appDaoProvider = DoubleCheck.provider(new NotificationDaoProvider(databaseModuleParam));
    this.recommendationRepositoryProvider = DoubleCheck.provider(new NotificationRepositoryProvider(databaseModuleParam, appDaoProvider));
    this.recommendationDaoProvider2 = DoubleCheck.provider(new AppDaoProvider(databaseModuleParam));
    this.recommendationDaoProvider = DoubleCheck.provider(new GroupRepositoryProvider(databaseModuleParam, recommendationDaoProvider2));
    this.recommendationDaoProvider3 = DoubleCheck.provider(new RecommendationDaoProvider(databaseModuleParam));
    this.groupDaoProvider = DoubleCheck.provider(new RecommendationRepositoryProvider(databaseModuleParam, recommendationDaoProvider3));

  }

  /**
   * Returns an empty Builder; both module fields must be set before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public AmplitudeClient amplitude() {
    return amplitudeProvider.get();
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return firebaseAnalyticsProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public PhoneEventRepository groupRepository() {
    return groupRepositoryProvider.get();
  }

  @Override
  public NotificationRepository notificationRepository() {
    return notificationRepositoryProvider.get();
  }

  @Override
  public NotificationActionRepository recommendationRepository() {
    return recommendationRepositoryProvider.get();
  }

  @Override
  public ContactPhotoRepository recommendationDao() {
    return recommendationDaoProvider.get();
  }

  @Override
  public RecommendationRepository groupDao() {
    return groupDaoProvider.get();
  }

  @Override
  public NotificationDao notificationDao() {
    // Returns the same NotificationDao instance that notificationRepository() was built around.
    return notificationDaoProvider.get();
  }

  /**
   * The module fields are assigned directly, with no setters or checks; build() passes whatever
   * they hold, and a null module shows up only when a provider that reads it is first used.
   */
  public static final class Builder {
    public ContextModule appContextModule;

    public DatabaseModule databaseModule;

    private Builder() {
    }

    public AppComponent build() {
      return new DaggerAppComponent(appContextModule, databaseModule);
    }
  }
}
