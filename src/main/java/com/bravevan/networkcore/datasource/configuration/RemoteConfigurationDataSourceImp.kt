/*
 * Fetches configuration from a given URL through the shared RemoteDataSource and turns the
 * outcomes it catches into an AdvanceResult instead of throwing. The request takes its headers,
 * params, timeout and HTTP client from that data source and is sent once. The response status then
 * picks the branch: a success body decodes to ConfigurationWrapper, and any other body decodes as
 * AdvanceError and passes through handleFault. Thrown exceptions are caught from the most specific
 * to the most general, and cancellation is rethrown.
 */
package com.bravevan.networkcore.datasource.configuration

import com.bravevan.domain.model.AdvanceError
import com.bravevan.domain.network.AdvanceResult
import com.bravevan.networkcore.datasource.RemoteDataSource
import com.bravevan.networkcore.datasource.Request
import com.bravevan.networkcore.extension.isNetworkException
import com.bravevan.networkcore.extension.toFault
import com.bravevan.networkcore.remote.response.configuration.ConfigurationWrapper
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import timber.log.Timber

class RemoteConfigurationDataSourceImp @Inject constructor(
    private val remoteDataSource: RemoteDataSource,
) : RemoteConfigurationDataSource {

    override suspend fun getBy(
        url: String
    ): AdvanceResult<ConfigurationWrapper> {
        // Builds a plain GET request that carries a No-Authentication header set to true; what
        // addHeaders does with that header is decided by RemoteDataSource.
        val request = Request(url, HttpMethod.Get, mapOf("No-Authentication" to "true"), null)
        return try {
            val http = remoteDataSource.http
            val builder = HttpRequestBuilder().apply {
                url(request.url)
                remoteDataSource.addHeaders(this, request.headers)
                remoteDataSource.addParams(this, request.params)
                // The timeout comes from the shared data source rather than being fixed here.
                timeout {
                    requestTimeoutMillis = remoteDataSource.timeoutMillis
                }
                method = request.method
                request.contentType?.let { contentType(it) }
                request.body?.let { setBody(it) }
            }
            // The request is sent once with no retry; a 404 response, for example, goes to the
            // error branch below, where its body is read as an AdvanceError.
            val response = HttpStatement(builder, http).execute()
            if (!response.status.isSuccess()) {
                // Non-success responses carry an AdvanceError payload
                AdvanceResult.Error(remoteDataSource.handleFault(response.body<AdvanceError>()))
            } else {
                try {
                    AdvanceResult.Success(response.body<ConfigurationWrapper>())
                } catch (e: SerializationException) {
                    Timber.e("Error while serializationException: ${e.message}")
                    AdvanceResult.Error(
                        AdvanceError(
                            "ResponseFailed",
                            response.status.value.toString(),
                            response.body<String?>(),
                            e
                        )
                    )
                }
            }
        } catch (e: ClientRequestException) {
            // This catch comes before ResponseException because Ktor defines
            // ClientRequestException as its subclass, so 4xx failures thrown by the client end up
            // here.
            Timber.e("RequestException: Error while building result object:")
            try {
                AdvanceResult.Error(
                    AdvanceError(
                        "ClientRequestException",
                        e.response.status.value.toString(),
                        e.response.body<String?>(),
                        e
                    )
                )
            } catch (ex: Exception) {
                // This fallback runs when reading the response body as text fails, and it keeps
                // the exception message in place of the body.
                Timber.e("Error while serializationException: ${e.message}")
                AdvanceResult.Error(
                    AdvanceError(
                        "RequestException",
                        e.response.status.value.toString(),
                        e.message,
                        e
                    )
                )
            }
        } catch (e: ResponseException) {
            // Other Ktor response failures, such as a ServerResponseException for a 5xx status,
            // keep their status code and raw body text.
            Timber.e("ResponseException: Error while building result object:", e)
            AdvanceResult.Error(
                AdvanceError(
                    "ResponseException",
                    e.response.status.value.toString(),
                    e.response.body<String?>(),
                    e
                )
            )
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled: this is no request failure.
            throw e
        } catch (e: Exception) {
            Timber.e("Error while executing request:", e)
            e.isNetworkException()
            // Failures with no HTTP response, such as connection errors or timeouts, have no
            // status, so toFault builds the error from the exception itself.
            AdvanceResult.Error(e.toFault())
        }
    }
}
