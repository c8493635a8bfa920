package app.util2

import java.io.Serializable

/**
 * A class representing a 128-bit universally unique identifier (UUID).
 *
 * @constructor Creates a 128-bit UUID from the specified data.
 * @property mostSignificantBits The most significant 64 bits of this UUID's 128-bit value.
 * @property leastSignificantBits	The least significant 64 bits of this UUID's 128-bit value.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class Uuid(val mostSignificantBits: Long, val leastSignificantBits: Long) : Comparable<Uuid>, Serializable {

    companion object {

        val NIL = Uuid(0, 0)
    }

    /**
     * Both halves compare as unsigned. So 0x8000000000000000 sorts after 0x7FFFFFFFFFFFFFFF,
     * although as signed values it is smaller.
     */
    override fun compareTo(other: Uuid): Int {
        return if (this.mostSignificantBits != other.mostSignificantBits) {
            this.mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
        }
        else {
            this.leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other                  -> true
            other !is Uuid                  -> false
            this.mostSignificantBits != other.mostSignificantBits -> false
            this.leastSignificantBits != other.leastSignificantBits -> false
            else                            -> true
        }
    }

    override fun hashCode(): Int {
        // Folds both halves into one Long first, so equal UUIDs always hash alike. For example,
        // (1, 1) gives 1 xor 1 = 0, the same hash as NIL.
        return (mostSignificantBits xor leastSignificantBits).hashCode()
    }

    override fun toString(): String = java.util.UUID(mostSignificantBits, leastSignificantBits).toString()
}
