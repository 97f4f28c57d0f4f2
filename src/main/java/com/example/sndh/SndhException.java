package com.example.sndh;

/**
 * Error reported by the sndh native bridge.
 */
public class SndhException extends RuntimeException {
    /**
     * Unchecked, so methods that raise it need no throws clause.
     */
    public SndhException(String message) {
        super(message);
    }
}
