/*
 * Forwards its api, analytics config and storage to BaseStore, adding nothing of its own.
 */
package app.session

import api.Api
import storage.AnalyticsConfig
import storage.Storage
import store.BaseStore

class DefaultSessionStore(
    api: Api,
    sessionStorage: AnalyticsConfig,
    storage: Storage
) : BaseStore(api, sessionStorage, storage)
