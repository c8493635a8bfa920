/*
 * Holds the AppActivity passed to it, exposed as a Java field.
 */
package app.campaign

import app.core.AppActivity

class ServiceHolder(
    @JvmField val activity: AppActivity
)
