/*
 * Immutable holder for a single wait duration in milliseconds, with value-based equals and
 * hashCode.
 */
package app.network.model;

/**
 * Equality uses only the wait time.
 */
public final class LogResponse {

    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public long getNextRequestWaitMillis() {
        return nextRequestWaitMillis;
    }

    @Override
    public String toString() {
        return "LogResponse{"
            + "nextRequestWaitMillis="
            + nextRequestWaitMillis
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LogResponse) {
            LogResponse that = (LogResponse) o;
            return this.nextRequestWaitMillis == that.getNextRequestWaitMillis();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XORing its high and low 32 bits, then mixes it into
        // 1*1000003; for a wait of 5 the fold is 5 and the hash is 1000003 ^ 5 = 1000006.
        int h = 1;
        h *= 1000003;
        h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
        return h;
    }

}
