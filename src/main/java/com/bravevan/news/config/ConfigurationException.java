package com.bravevan.news.config;

/**
 * Thrown when the application configuration cannot be loaded or parsed. Unchecked, so it passes
 * through callers that do not declare it.
 */
public class ConfigurationException extends RuntimeException {

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
