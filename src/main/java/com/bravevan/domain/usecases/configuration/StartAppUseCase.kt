/*
 * Exposes the repository's app-start flow as an injectable use case and returns that flow
 * unchanged, so callers collect the AdvanceResult values themselves.
 */
package com.bravevan.domain.usecases.configuration

import com.bravevan.domain.network.AdvanceResult
import com.bravevan.domain.repository.ConfigurationRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class StartAppUseCase @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) {
    suspend operator fun invoke(): Flow<AdvanceResult<Unit>> {
        return configurationRepository.startApp()
    }
}
