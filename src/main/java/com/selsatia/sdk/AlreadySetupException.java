/*
 * Unchecked exception that carries no message, cause or fields of its own.
 */
package com.selsatia.sdk;

class AlreadySetupException extends RuntimeException {
}
