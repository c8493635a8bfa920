/*
 * Abstract task base that keeps its source, a Handler and a TaskState.
 */
package app.async

import android.os.Handler

import base.TaskBase

abstract class HandlerTask<H>(val source: TaskSource) : TaskBase(0) {

    val sourceAlias = source
    val handler = Handler()
    val state = TaskState()
}
