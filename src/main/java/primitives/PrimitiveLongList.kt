/*
 * Holds a single value that is either any object passed straight through or a long store built
 * from a copied array. The array constructor copies the input, appends the copy into a fresh
 * MutableLongStore, and keeps that store; a null array yields an empty store created with 16.
 */
package primitives

import errors.Failures
import longs.LongStore
import longs.MutableLongStore

class PrimitiveLongList {
    val value: Any?

    constructor(value: Any?) {
        this.value = value
    }

    constructor(values: LongArray?) {
        this.value = run {
            if (values == null) {
                MutableLongStore(16)
            }
            else {
                // The input is copied first, so later writes to the caller's array do not reach
                // the store.
                val value = values.copyOf()
                val list: LongStore = MutableLongStore(value.size)

                val oldSize = list.count

                if (oldSize < 0) {
                    Failures.throwInvalidIndex("")
                } else if (value.size != 0) {
                    // When the buffer is too small it grows to the larger of the need and one and
                    // a half times its size: buffer 4, need 10 gives max(10, 6) = 10.
                    val requiredCapacity = oldSize + value.size
                    val buffer = list.content

                    // Grow by half when the buffer cannot hold the appended values.
                    if (buffer.size < requiredCapacity) {
                        list.content = buffer.copyOf(
                            maxOf(requiredCapacity, buffer.size * 3 / 2)
                        )
                    }
                    val currentBuffer = list.content
                    val currentCount = list.count

                    if(oldSize != currentCount) {
                        currentBuffer.copyInto(currentBuffer, oldSize + value.size, oldSize, currentCount)
                    }
                    value.copyInto(currentBuffer, oldSize, 0, value.size)
                    list.count += value.size
                }

                list
            }
        }
    }
}
