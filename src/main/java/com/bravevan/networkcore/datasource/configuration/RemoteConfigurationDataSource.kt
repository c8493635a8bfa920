package com.bravevan.networkcore.datasource.configuration

import com.bravevan.domain.network.AdvanceResult
import com.bravevan.networkcore.remote.response.configuration.ConfigurationWrapper

/**
 * Loads configuration from a full URL chosen by the caller rather than a fixed endpoint.
 */
interface RemoteConfigurationDataSource {

    /**
     * Get configurations info from the server.
     *
     * @param url [String]
     * @return [AdvanceResult]
     */
    suspend fun getBy(
        url: String
    ): AdvanceResult<ConfigurationWrapper>
}
