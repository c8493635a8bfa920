/*
 * Passes its three dependencies to BaseStore, also keeps them as read-only public properties, and
 * adds a mutable counter.
 */
package app.session

import api.Api
import storage.AnalyticsConfig
import storage.Storage
import store.BaseStore

class SessionStore(
    val api: Api,
    val sessionStorage: AnalyticsConfig,
    val storage: Storage
) : BaseStore(api, sessionStorage, storage)
{
    var counter: Int = 0
}
