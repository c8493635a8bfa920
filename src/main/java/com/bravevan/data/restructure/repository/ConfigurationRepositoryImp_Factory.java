/*
 * Supplies ConfigurationRepositoryImp instances to a Dagger graph from eight dependency Providers
 * held in final fields. The graph obtains the factory through create or the constructor, then
 * calls get whenever it needs a repository. get resolves every provider and passes the values to
 * newInstance, which is the only place the repository constructor is called. No state is kept
 * between get calls beyond the provider references themselves.
 */
package com.bravevan.data.restructure.repository;

import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource;
import com.bravevan.data.restructure.commands.AdvanceCachedConfigCommand;
import com.bravevan.domain.affiliateinfo.AffiliateInfo;
import com.bravevan.domain.firebase.prefs.Prefs;
import com.bravevan.firebase.campaign.CampaignRepository;
import com.bravevan.firebase.core.FirebaseRepository;
import com.bravevan.networkcore.datasource.configuration.RemoteConfigurationDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get call builds a new repository; any reuse of a single instance has to come from how this
 * factory is wrapped or scoped in the graph.
 */
public final class ConfigurationRepositoryImp_Factory implements Factory<ConfigurationRepositoryImp> {
  /**
   * Providers are stored instead of resolved values, so no dependency is created until get runs,
   * and each provider's own scoping decides whether repeated get calls share that dependency.
   */
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<CampaignRepository> campaignRepositoryProvider;

  private final Provider<AdvanceCachedConfigCommand> advanceCachedConfigCommandProvider;

  private final Provider<LocalConfigurationDataSource> localDataSourceProvider;

  private final Provider<RemoteConfigurationDataSource> remoteDataSourceProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<AffiliateInfo> affiliateInfoProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Stores the providers in the same order as the repository constructor's parameters, which get
   * and newInstance both rely on.
   */
  public ConfigurationRepositoryImp_Factory(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<CampaignRepository> campaignRepositoryProvider,
      Provider<AdvanceCachedConfigCommand> advanceCachedConfigCommandProvider,
      Provider<LocalConfigurationDataSource> localDataSourceProvider,
      Provider<RemoteConfigurationDataSource> remoteDataSourceProvider,
      Provider<Prefs> prefsProvider,
      Provider<AffiliateInfo> affiliateInfoProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.campaignRepositoryProvider = campaignRepositoryProvider;
    this.advanceCachedConfigCommandProvider = advanceCachedConfigCommandProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.prefsProvider = prefsProvider;
    this.affiliateInfoProvider = affiliateInfoProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Resolves the providers one after another in parameter order; if any provider throws, the
   * exception propagates and no repository is built.
   */
  @Override
  public ConfigurationRepositoryImp get() {
    return newInstance(firebaseRepositoryProvider.get(), campaignRepositoryProvider.get(), advanceCachedConfigCommandProvider.get(), localDataSourceProvider.get(), remoteDataSourceProvider.get(), prefsProvider.get(), affiliateInfoProvider.get(), scopeProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static ConfigurationRepositoryImp_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<CampaignRepository> campaignRepositoryProvider,
      Provider<AdvanceCachedConfigCommand> advanceCachedConfigCommandProvider,
      Provider<LocalConfigurationDataSource> localDataSourceProvider,
      Provider<RemoteConfigurationDataSource> remoteDataSourceProvider,
      Provider<Prefs> prefsProvider,
      Provider<AffiliateInfo> affiliateInfoProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ConfigurationRepositoryImp_Factory(firebaseRepositoryProvider, campaignRepositoryProvider, advanceCachedConfigCommandProvider, localDataSourceProvider, remoteDataSourceProvider, prefsProvider, affiliateInfoProvider, scopeProvider);
  }

  /**
   * Builds a repository from already resolved values, bypassing the providers; its parameter order
   * mirrors ConfigurationRepositoryImp's constructor, so changing that constructor requires
   * matching changes here and in get.
   */
  public static ConfigurationRepositoryImp newInstance(FirebaseRepository firebaseRepository,
      CampaignRepository campaignRepository,
      AdvanceCachedConfigCommand advanceCachedConfigCommand,
      LocalConfigurationDataSource localDataSource, RemoteConfigurationDataSource remoteDataSource,
      Prefs prefs, AffiliateInfo affiliateInfo, CoroutineScope scope) {
    return new ConfigurationRepositoryImp(firebaseRepository, campaignRepository, advanceCachedConfigCommand, localDataSource, remoteDataSource, prefs, affiliateInfo, scope);
  }
}
