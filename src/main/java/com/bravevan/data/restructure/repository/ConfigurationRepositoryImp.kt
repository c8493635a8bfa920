package com.bravevan.data.restructure.repository

import com.bravevan.cache.database.entities.configuration.consumerrevenue.OfferEntity
import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource
import com.bravevan.data.restructure.commands.AdvanceCachedConfigCommand
import com.bravevan.data.restructure.mappers.dto.toConfiguration
import com.bravevan.data.restructure.mappers.dto.toOffer
import com.bravevan.data.restructure.mappers.dto.toSinglePromotion
import com.bravevan.domain.affiliateinfo.AffiliateInfo
import com.bravevan.domain.firebase.prefs.Prefs
import com.bravevan.domain.model.ui.Configuration
import com.bravevan.domain.model.ui.SingleOffer
import com.bravevan.domain.model.ui.SinglePromotion
import com.bravevan.domain.model.ui.defaults.Promo
import com.bravevan.domain.network.AdvanceResult
import com.bravevan.domain.repository.ConfigurationRepository
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.core.FirebaseRepository
import com.bravevan.networkcore.datasource.configuration.RemoteConfigurationDataSource
import com.bravevan.utils.convertToTimestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

/**
 * Configuration Repository
 * Manage the requests to setup the app configuration
 */
class ConfigurationRepositoryImp @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val campaignRepository: CampaignRepository,
    private val advanceCachedConfigCommand: AdvanceCachedConfigCommand,
    private val localDataSource: LocalConfigurationDataSource,
    private val remoteDataSource: RemoteConfigurationDataSource,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val scope: CoroutineScope
) : ConfigurationRepository {

    /**
     * Each run discards the previous result, so the three calls happen in this order and only the
     * configuration flow is returned.
     */
    override suspend fun startApp(): Flow<AdvanceResult<Unit>> =
        firebaseRepository.start()
            .run { campaignRepository.processCampaign() }
            .run { getAdvanceConfiguration() }

    /**
     * Get the app configuration from API, if the data is newer,
     * saves the configuration into DB
     */
    private suspend fun getAdvanceConfiguration(): Flow<AdvanceResult<Unit>> =
        flow {
            // The flow is cold: the request is sent only when the flow is collected, and again on
            // every new collection.
            when (val result = remoteDataSource.getBy(affiliateInfo.getAppConfigurationUrl())) {
                is AdvanceResult.Success -> {
                    val lastModified = convertToTimestamp(result.response.remoteAudit?.updated)
                    // The response is cached only when its timestamp is strictly later than the
                    // stored one; an equal timestamp is treated as already cached.
                    if (lastModified > prefs.getConfigurationLastModified()) {
                        // The stored timestamp is updated once the response is cached, so a failed
                        // cache write is tried again on the next start.
                        advanceCachedConfigCommand.execute(result.response)
                        prefs.setConfigurationLastModified(lastModified)
                    }
                    // Success is emitted whether or not anything was cached, so an unchanged
                    // configuration still counts as a successful start.
                    emit(AdvanceResult.Success(Unit))
                }
                is AdvanceResult.Error -> {
                    // Errors are forwarded unchanged, and the stored timestamp and cache are left
                    // as they were.
                    emit(result)
                }
            }
        }

    /**
     * Retrieves from local storage the current configuration for the app
     */
    override suspend fun getLocalConfiguration(): Configuration? =
        localDataSource.getConfiguration()?.toConfiguration()


    /**
     * Get the termId from local storage
     */
    override suspend fun getTermId(termId: String): String = localDataSource.getTermId(termId)

    /**
     * Get the offer from local storage
     */
    override suspend fun getSingeOffer(): SingleOffer? =
        localDataSource.getSingleOffer()?.toOffer()

    /**
     * Get the promo from local storage
     */
    override suspend fun getSingePromo(): SinglePromotion =
        localDataSource.getSinglePromotion()?.toSinglePromotion()
            ?: Promo.getDefaultPromo(affiliateInfo.getAffiliateName())

    override fun getAffiliateUrl() = affiliateInfo.getAffiliateName()

    /**
     * Get every offer available on local storage
     */
    suspend fun getAllOffers(): List<OfferEntity> =
        localDataSource.getOffers()

    override fun enableSubscription(): Boolean = affiliateInfo.hasSubscriptionFeature
}
