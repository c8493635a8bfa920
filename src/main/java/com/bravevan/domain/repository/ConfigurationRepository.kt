package com.bravevan.domain.repository

import com.bravevan.domain.model.ui.Configuration
import com.bravevan.domain.model.ui.SingleOffer
import com.bravevan.domain.model.ui.SinglePromotion
import com.bravevan.domain.network.AdvanceResult
import kotlinx.coroutines.flow.Flow

/**
 * Configuration access for the domain layer. startApp reports its outcome as a Flow of
 * AdvanceResult. The getters return values directly, and only getAffiliateUrl and
 * getLocalConfiguration may return null.
 */
interface ConfigurationRepository {

    /**
     * Start the app.
     *
     * @return Flow<AdvanceResult<Unit>>
     */
    suspend fun startApp(): Flow<AdvanceResult<Unit>>

    /**
     * Get the term by its [termId].
     *
     * @param termId id of the term.
     * @return [String]
     */
    suspend fun getTermId(termId: String): String

    /**
     * Get the current Affiliate url.
     *
     * @return [String]
     */
    fun getAffiliateUrl(): String?

    /**
     * Get if the subscriptions are enabled.
     *
     * @return [Boolean]
     */
    fun enableSubscription(): Boolean

    /**
     * Get the saved [Configuration].
     *
     * @return [Configuration]
     */
    suspend fun getLocalConfiguration(): Configuration?

    /**
     * Get the [SinglePromotion].
     *
     * @return [SinglePromotion]
     */
    suspend fun getSingePromo(): SinglePromotion
    /**
     * Get the [SingleOffer], the counterpart of getSingePromo.
     */
    suspend fun getSingeOffer(): SingleOffer
}
