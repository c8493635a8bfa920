/*
 * Requests one page of stories for a website and UTC day and returns the outcome as a ResultState
 * instead of throwing. fetchStoryPage builds the query parameters and headers, passes them with
 * the url to a request builder, runs it with the data source's httpClient, and decodes the body as
 * ArcStoryResponse or, for an error status, as AdvanceError. Each failure path yields an
 * AdvanceError whose first field names that path, and cancellation is rethrown unchanged.
 */
package app.stories.data

import Mi.u_2
import bj.X_2
import bj.a0_2
import bj.e_2
import bl.h_2
import com.bravevan.domain.model.AdvanceError
import com.bravevan.networkcore.remote.response.stories.ArcStoryResponse
import gj.d_2
import hj.l_2
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kj.P_2
import kj.Q_2
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import remote.RequestConfigurer
import remote.StoryRemoteDataSource
import result.ResultState
import util.DialogUtils

/**
 * Holds no state besides the injected data source, which supplies the httpClient and is wrapped in
 * a RequestConfigurer for every call.
 */
class ArcStoryRepository(
    private val remoteDataSource: StoryRemoteDataSource
) : StoryRepository {

    /**
     * The opt-in is required because javaType is an experimental stdlib API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun fetchStoryPage(
        url: String,
        websiteId: String,
        date: Instant,
        page: Int
    ): ResultState<ArcStoryResponse> {

        // The pattern writes the time as literal midnight, so every instant on one UTC day gives
        // the same "from" value, e.g. yyyy-MM-ddT18:30Z and yyyy-MM-ddT02:10Z both become
        // yyyy-MM-ddT00:00:00Z.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00'Z'")
        // The day is taken in UTC, not the device zone, so the day boundary does not depend on
        // where the app runs.
        val formattedDate = date.atZone(ZoneOffset.UTC).format(formatter)

        // Each request asks for at most 50 stories, so callers read further results by increasing
        // page.
        val queryParams = mapOf(
            "website" to websiteId,
            "from" to formattedDate,
            "size" to "50",
            "page" to page.toString()
        )

        val headers = mapOf("x-api-key" to "YOUR_ARC_API_KEY")

        val method = Q_2.b
        val contentType: kj.c_2? = kj.c_2.a_2.a

        // The catch clauses are tried in order, so CancellationException has to stay above the
        // general Exception clause or it would be turned into an error result.
        try {
            // The url, headers, query parameters and a RequestConfigurer are handed to the builder
            // before the method and content type are set, and it is then run with the data
            // source's httpClient.
            val builder = d_2()
            u_2.t(builder, url)
            StoryRemoteDataSource.applyHeaders(builder, headers)
            StoryRemoteDataSource.applyQueryParams(builder, queryParams)
            X_2.d(builder, RequestConfigurer(remoteDataSource))
            builder.c(method)
            if (contentType != null) {
                P_2.b(builder, contentType)
            }
            val response = l_2(builder, remoteDataSource.httpClient).c()

            // A non-successful status carries an AdvanceError body
            if (!Da.b.n(response.g())) {
                // typeOf supplies the KType and, through javaType, the Java type that are passed
                // to xj.a_2 together with the KClass.
                val errorType = typeOf<AdvanceError>()
                val error = response.c().a(
                    xj.a_2(AdvanceError::class, errorType.javaType, errorType)
                ) as AdvanceError
                return ResultState.Error(error)
            }

            try {
                val bodyType = typeOf<ArcStoryResponse>()
                val body = response.c().a(
                    xj.a_2(ArcStoryResponse::class, bodyType.javaType, bodyType)
                ) as ArcStoryResponse
                return ResultState.Success(body)
            } catch (e: h_2) {
                // When decoding the body as ArcStoryResponse throws h_2, the same response is read
                // again as a String, and that text and the status go into an AdvanceError tagged
                // ResponseFailed, with the exception as its cause.
                vm.a_2.a.e("Error while serializationException: " + e.message)
                val statusCode = response.g().a.toString()
                val textType = typeOf<String>()
                val text = response.c().a(
                    xj.a_2(String::class, textType.javaType, textType)
                ) as String?
                return ResultState.Error(AdvanceError("ResponseFailed", statusCode, text, e))
            }
        } catch (e: e_2) {
            // For e_2 the response comes from e.a, and its text is read in the same way but tagged
            // ClientRequestException.
            val response = e.a
            vm.a_2.a.e("RequestException: Error while building result object: $e")
            try {
                val statusCode = response.g().a.toString()
                val textType = typeOf<String>()
                val text = response.c().a(
                    xj.a_2(String::class, textType.javaType, textType)
                ) as String?
                return ResultState.Error(AdvanceError("ClientRequestException", statusCode, text, e))
            } catch (ignored: Exception) {
                // If reading that text throws, e.b stands in for the body text and the tag becomes
                // RequestException.
                vm.a_2.a.e("Error while serializationException: " + e.b)
                return ResultState.Error(
                    AdvanceError("RequestException", e.a.g().a.toString(), e.b, e)
                )
            }
        } catch (e: a0_2) {
            // Here the body text is read with no inner fallback, so an exception thrown while
            // reading it leaves this method.
            vm.a_2.a.e("ResponseException: Error while building result object: $e")
            val response = e.a
            val statusCode = response.g().a.toString()
            val textType = typeOf<String>()
            val text = response.c().a(
                xj.a_2(String::class, textType.javaType, textType)
            ) as String?
            return ResultState.Error(AdvanceError("ResponseException", statusCode, text, e))
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled: this is no request failure.
            throw e
        } catch (e: Exception) {
            // Only exceptions not matched above reach this clause; they are logged and converted
            // by DialogUtils.toAdvanceError.
            vm.a_2.a.e("Error while executing request: $e")
            DialogUtils.logException(e)
            return ResultState.Error(DialogUtils.toAdvanceError(e))
        }
    }
}
