/*
 * Wraps five backend HTTP calls so that each returns a Result holding either the decoded payload
 * or an AdvanceError, instead of throwing. Every method takes the shared client from the
 * StoryRemoteDataSource and sends a JSON-typed request: a GET, or a POST in fetchUnit.
 * StoryRemoteDataSource.addHeaders sets the headers and a fresh RequestConfigurator sets the
 * timeout. A non-success status is answered by decoding the body as AdvanceError, and a success
 * body that fails to decode becomes a "ResponseFailed" error carrying the raw text. Ktor response
 * exceptions are mapped by type, coroutine cancellation is rethrown, and any other exception is
 * logged, reported and converted through ErrorUtils.
 */
package stories.repository

import com.bravevan.domain.model.AdvanceError
import com.bravevan.networkcore.remote.response.stories.ResultItem
import com.bravevan.networkcore.remote.response.stories.StoryDto
import com.bravevan.networkcore.remote.response.stories.TopStoriesDigestDto
import common.Result
import errors.ErrorUtils
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import logging.Logger2
import network.HttpStatusCheck
import remote.RequestConfigurator
import remote.StoryRemoteDataSource

/**
 * Repository implementation that loads story data from the backend.
 */
class StoryRepositoryImpl(private val remoteDataSource: StoryRemoteDataSource) :
    StoryRepository {

    /**
     * Fetches a single story by category and id.
     */
    override suspend fun fetchStory(
        baseUrl: String,
        id: String,
        category: String
    ): Result<StoryDto, AdvanceError> {
        // The path always ends with a slash: baseUrl "B", category "news" and id "42" give
        // "B/news/42/". Nothing is trimmed or encoded, so a baseUrl that already ends in "/"
        // yields a double slash.
        val url = "$baseUrl/$category/$id/"
        return try {
            // The client belongs to the data source; this class neither builds nor closes it.
            val client = remoteDataSource.client
            val response: HttpResponse = client.get(url) {
                // Passing null adds no caller headers here; only fetchResultItem forwards a map of
                // its own.
                StoryRemoteDataSource.addHeaders(this, null)
                // A new RequestConfigurator is built from the data source on every call and handed
                // to Ktor's timeout block.
                timeout(RequestConfigurator(remoteDataSource))
                contentType(ContentType.Application.Json)
            }

            // Success is decided by HttpStatusCheck. On failure the body is decoded as
            // AdvanceError; if that decoding throws, the inner SerializationException handler
            // below does not see it, and the outer catch clauses handle it instead.
            if (!HttpStatusCheck.isSuccess(response.status)) {
                return Result.Failure(response.body<AdvanceError>())
            }

            // Only decoding of the success body is guarded here. A malformed payload therefore
            // yields a Failure with the raw body rather than reaching the generic handler and
            // ErrorUtils.reportException.
            try {
                Result.Success(response.body<StoryDto>())
            } catch (e: SerializationException) {
                Logger2.e("Error while serializationException: ${e.message}")
                // The body is read again as text so the error keeps what the server actually sent.
                // errorCode is the numeric status as text: for example, status 200 becomes "200".
                val rawBody = response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ResponseFailed",
                        errorCode = response.status.value.toString(),
                        errorMessage = rawBody,
                        throwable = e
                    )
                )
            }
        } catch (clientException: ClientRequestException) {
            // ClientRequestException is a subclass of Ktor's ResponseException, so this clause
            // must stay above the ResponseException one. Otherwise 4xx failures would be labelled
            // "ResponseException".
            Logger2.e("RequestException: Error while building result object: $clientException")
            try {
                // The error body is read as plain text, not decoded as AdvanceError, so any JSON
                // it contains ends up verbatim inside errorMessage.
                val errorBody = clientException.response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ClientRequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = errorBody,
                        throwable = clientException
                    )
                )
            } catch (bodyReadException: Exception) {
                // This is the fallback when the body cannot be read. The exception's message is
                // used instead, and a null message becomes the text "null" through toString(). The
                // status code still comes from the exception's response.
                Logger2.e("Error while serializationException: ${clientException.message}")
                Result.Failure(
                    AdvanceError(
                        errorType = "RequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = clientException.message.toString(),
                        throwable = clientException
                    )
                )
            }
        } catch (serverException: ResponseException) {
            // Reached for the other ResponseException subtypes, such as server or redirect errors,
            // when the client is set to throw them. As in the client branch, the body text becomes
            // errorMessage.
            Logger2.e("ResponseException: Error while building result object: $serverException")
            val errorBody = serverException.response.body<String>()
            Result.Failure(
                AdvanceError(
                    errorType = "ResponseException",
                    errorCode = serverException.response.status.value.toString(),
                    errorMessage = errorBody,
                    throwable = serverException
                )
            )
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled: this is no request failure.
            throw e
        } catch (e: Exception) {
            // Anything else lands here, such as connection or timeout failures, or a failed
            // AdvanceError decode at the status check. It is logged and passed to
            // ErrorUtils.reportException, and ErrorUtils.handleException builds the returned
            // AdvanceError. No other branch reports.
            Logger2.e("Error while executing request: $e")
            ErrorUtils.reportException(e)
            Result.Failure(ErrorUtils.handleException(e))
        }
    }

    /**
     * Fetches a result item from the given URL with the given query parameters and headers.
     */
    override suspend fun fetchResultItem(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>?
    ): Result<ResultItem, AdvanceError> {
        // Follows the same flow as fetchStory, but the caller supplies the full URL, the query
        // parameters and the headers, and success decodes a ResultItem.
        return try {
            val client = remoteDataSource.client
            val response: HttpResponse = client.get(url) {
                // The caller's headers map, which may be null, is forwarded to addHeaders together
                // with the request builder.
                StoryRemoteDataSource.addHeaders(this, headers)
                this.url {
                    // A null params map adds nothing. append keeps any value already in the URL,
                    // so "x?page=1" with params {page=2} sends both page=1 and page=2 rather than
                    // replacing the first.
                    params?.forEach {
                        parameters.append(it.key, it.value)
                    }
                }
                timeout(RequestConfigurator(remoteDataSource))
                contentType(ContentType.Application.Json)
            }

            // The status is checked before decoding, so a non-success response never reaches the
            // ResultItem decoder.
            if (!HttpStatusCheck.isSuccess(response.status)) {
                return Result.Failure(response.body<AdvanceError>())
            }

            try {
                Result.Success(response.body<ResultItem>())
            } catch (e: SerializationException) {
                Logger2.e("Error while serializationException: ${e.message}")
                // The raw text of the ResultItem payload that failed to decode becomes
                // errorMessage, tagged "ResultFailed" only through the shared "ResponseFailed"
                // type.
                val rawBody = response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ResponseFailed",
                        errorCode = response.status.value.toString(),
                        errorMessage = rawBody,
                        throwable = e
                    )
                )
            }
        } catch (clientException: ClientRequestException) {
            // The mapping is the same as in fetchStory. A readable 4xx body gives
            // "ClientRequestException"; an unreadable one falls back to "RequestException".
            Logger2.e("RequestException: Error while building result object: $clientException")
            try {
                val errorBody = clientException.response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ClientRequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = errorBody,
                        throwable = clientException
                    )
                )
            } catch (bodyReadException: Exception) {
                // Only reached when reading the 4xx body as text throws; the message of the
                // original exception is kept, not the body-read failure.
                Logger2.e("Error while serializationException: ${clientException.message}")
                Result.Failure(
                    AdvanceError(
                        errorType = "RequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = clientException.message.toString(),
                        throwable = clientException
                    )
                )
            }
        } catch (serverException: ResponseException) {
            Logger2.e("ResponseException: Error while building result object: $serverException")
            val errorBody = serverException.response.body<String>()
            Result.Failure(
                AdvanceError(
                    errorType = "ResponseException",
                    errorCode = serverException.response.status.value.toString(),
                    errorMessage = errorBody,
                    throwable = serverException
                )
            )
        } catch (e: CancellationException) {
            // Must stay before catch (e: Exception). Kotlin's CancellationException is itself an
            // Exception, so it would otherwise become a Failure and the cancelled coroutine would
            // carry on as if the call had merely failed.
            throw e
        } catch (e: Exception) {
            // Every unexpected failure from fetchResultItem is both logged and reported before it
            // is converted.
            Logger2.e("Error while executing request: $e")
            ErrorUtils.reportException(e)
            Result.Failure(ErrorUtils.handleException(e))
        }
    }
    /**
     * Posts to the given URL and returns Unit (side-effect only).
     */
    override suspend fun fetchUnit(url: String): Result<Unit, AdvanceError> {
        // The only method that sends POST. No request body is set here, so the request carries
        // just headers, timeout and content type.
        return try {
            val client = remoteDataSource.client
            val response: HttpResponse = client.post(url) {
                StoryRemoteDataSource.addHeaders(this, null)
                timeout(RequestConfigurator(remoteDataSource))
                contentType(ContentType.Application.Json)
            }
            // For this POST, the error body is still decoded as AdvanceError, exactly as in the
            // GET methods.
            if (!HttpStatusCheck.isSuccess(response.status)) {
                return Result.Failure(response.body<AdvanceError>())
            }

            try {
                // The Success carries Unit, so any payload the server returns is not passed on to
                // the caller.
                Result.Success(response.body<Unit>())
            } catch (e: SerializationException) {
                Logger2.e("Error while serializationException: ${e.message}")
                val rawBody = response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ResponseFailed",
                        errorCode = response.status.value.toString(),
                        errorMessage = rawBody,
                        throwable = e
                    )
                )
            }
        } catch (clientException: ClientRequestException) {
            // As in the GET methods, a 4xx thrown by the client is mapped here, before the broader
            // ResponseException clause.
            Logger2.e("RequestException: Error while building result object: $clientException")
            try {
                val errorBody = clientException.response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ClientRequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = errorBody,
                        throwable = clientException
                    )
                )
            } catch (bodyReadException: Exception) {
                Logger2.e("Error while serializationException: ${clientException.message}")
                Result.Failure(
                    AdvanceError(
                        errorType = "RequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = clientException.message.toString(),
                        throwable = clientException
                    )
                )
            }
        } catch (serverException: ResponseException) {
            Logger2.e("ResponseException: Error while building result object: $serverException")
            val errorBody = serverException.response.body<String>()
            Result.Failure(
                AdvanceError(
                    errorType = "ResponseException",
                    errorCode = serverException.response.status.value.toString(),
                    errorMessage = errorBody,
                    throwable = serverException
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Unexpected POST failures go through the same log, report and convert sequence as the
            // GET methods.
            Logger2.e("Error while executing request: $e")
            ErrorUtils.reportException(e)
            Result.Failure(ErrorUtils.handleException(e))
        }
    }

    /**
     * Fetches a string response from the backend.
     */
    override suspend fun fetchString(url: String): Result<String, AdvanceError> {
        // Returns the body as text with no JSON decoding of the payload. The request still
        // declares a JSON content type, and a failure status is still decoded as AdvanceError.
        return try {
            val client = remoteDataSource.client
            val response: HttpResponse = client.get(url) {
                StoryRemoteDataSource.addHeaders(this, null)
                timeout(RequestConfigurator(remoteDataSource))
                contentType(ContentType.Application.Json)
            }
            if (!HttpStatusCheck.isSuccess(response.status)) {
                return Result.Failure(response.body<AdvanceError>())
            }

            try {
                // The success value is the whole body text, unchanged.
                Result.Success(response.body<String>())
            } catch (e: SerializationException) {
                Logger2.e("Error while serializationException: ${e.message}")
                val rawBody = response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ResponseFailed",
                        errorCode = response.status.value.toString(),
                        errorMessage = rawBody,
                        throwable = e
                    )
                )
            }
        } catch (clientException: ClientRequestException) {
            Logger2.e("RequestException: Error while building result object: $clientException")
            try {
                // The 4xx body text is kept as is in errorMessage, matching how fetchString
                // returns successful bodies.
                val errorBody = clientException.response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ClientRequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = errorBody,
                        throwable = clientException
                    )
                )
            } catch (bodyReadException: Exception) {
                Logger2.e("Error while serializationException: ${clientException.message}")
                Result.Failure(
                    AdvanceError(
                        errorType = "RequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = clientException.message.toString(),
                        throwable = clientException
                    )
                )
            }
        } catch (serverException: ResponseException) {
            Logger2.e("ResponseException: Error while building result object: $serverException")
            val errorBody = serverException.response.body<String>()
            Result.Failure(
                AdvanceError(
                    errorType = "ResponseException",
                    errorCode = serverException.response.status.value.toString(),
                    errorMessage = errorBody,
                    throwable = serverException
                )
            )
        } catch (e: CancellationException) {
            // Rethrown for the same reason as in fetchResultItem; keep it ahead of the general
            // Exception clause.
            throw e
        } catch (e: Exception) {
            Logger2.e("Error while executing request: $e")
            ErrorUtils.reportException(e)
            Result.Failure(ErrorUtils.handleException(e))
        }
    }

    /**
     * Fetches the top stories digest.
     */
    override suspend fun fetchTopStoriesDigest(url: String): Result<TopStoriesDigestDto, AdvanceError> {
        // Uses the same pipeline as fetchString, except that the success body is decoded into
        // TopStoriesDigestDto.
        return try {
            val client = remoteDataSource.client
            val response: HttpResponse = client.get(url) {
                StoryRemoteDataSource.addHeaders(this, null)
                timeout(RequestConfigurator(remoteDataSource))
                contentType(ContentType.Application.Json)
            }
            if (!HttpStatusCheck.isSuccess(response.status)) {
                return Result.Failure(response.body<AdvanceError>())
            }

            try {
                // A digest whose JSON does not match TopStoriesDigestDto takes the branch below
                // and becomes a "ResponseFailed" error with the status code and the raw text.
                Result.Success(response.body<TopStoriesDigestDto>())
            } catch (e: SerializationException) {
                Logger2.e("Error while serializationException: ${e.message}")
                val rawBody = response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ResponseFailed",
                        errorCode = response.status.value.toString(),
                        errorMessage = rawBody,
                        throwable = e
                    )
                )
            }
        } catch (clientException: ClientRequestException) {
            // A digest request rejected with a 4xx ends here; the code in the resulting
            // AdvanceError is that response's status.
            Logger2.e("RequestException: Error while building result object: $clientException")
            try {
                val errorBody = clientException.response.body<String>()
                Result.Failure(
                    AdvanceError(
                        errorType = "ClientRequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = errorBody,
                        throwable = clientException
                    )
                )
            } catch (bodyReadException: Exception) {
                Logger2.e("Error while serializationException: ${clientException.message}")
                Result.Failure(
                    AdvanceError(
                        errorType = "RequestException",
                        errorCode = clientException.response.status.value.toString(),
                        errorMessage = clientException.message.toString(),
                        throwable = clientException
                    )
                )
            }
        } catch (serverException: ResponseException) {
            // Non-4xx response exceptions from the digest request are mapped to
            // "ResponseException" with the body text as the message.
            Logger2.e("ResponseException: Error while building result object: $serverException")
            val errorBody = serverException.response.body<String>()
            Result.Failure(
                AdvanceError(
                    errorType = "ResponseException",
                    errorCode = serverException.response.status.value.toString(),
                    errorMessage = errorBody,
                    throwable = serverException
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A digest call that fails with no HTTP response, or whose error body cannot be
            // decoded, is reported and converted here.
            Logger2.e("Error while executing request: $e")
            ErrorUtils.reportException(e)
            Result.Failure(ErrorUtils.handleException(e))
        }
    }
}
