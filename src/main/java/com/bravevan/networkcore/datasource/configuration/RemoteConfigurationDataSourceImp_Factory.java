/*
 * Supplies RemoteConfigurationDataSourceImp instances to a Dagger graph from a single
 * RemoteDataSource provider.
 */
package com.bravevan.networkcore.datasource.configuration;

import com.bravevan.networkcore.datasource.RemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigurationDataSourceImp_Factory implements Factory<RemoteConfigurationDataSourceImp> {
  private final Provider<RemoteDataSource> remoteDataSourceProvider;

  public RemoteConfigurationDataSourceImp_Factory(Provider<RemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  /**
   * Resolves the provider on every call and wraps the result in a new data source, so reuse
   * depends only on the provider's scoping.
   */
  @Override
  public RemoteConfigurationDataSourceImp get() {
    return newInstance(remoteDataSourceProvider.get());
  }

  public static RemoteConfigurationDataSourceImp_Factory create(
      Provider<RemoteDataSource> remoteDataSourceProvider) {
    return new RemoteConfigurationDataSourceImp_Factory(remoteDataSourceProvider);
  }

  /**
   * Builds the data source directly from an already resolved RemoteDataSource, without a provider.
   */
  public static RemoteConfigurationDataSourceImp newInstance(RemoteDataSource remoteDataSource) {
    return new RemoteConfigurationDataSourceImp(remoteDataSource);
  }
}
