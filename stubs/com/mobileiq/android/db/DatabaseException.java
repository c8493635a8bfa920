// Stand-in for the mobileiq db library (not served by any registry): the checked exception its
// records throw when a row cannot be saved or read.
package com.mobileiq.android.db;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
