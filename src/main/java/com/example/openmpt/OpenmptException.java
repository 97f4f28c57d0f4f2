package com.example.openmpt;

/**
 * Error reported by the openmpt native bridge.
 */
public class OpenmptException extends RuntimeException {
    /**
     * Unchecked, so methods that raise it need no throws clause.
     */
    public OpenmptException(String message) {
        super(message);
    }
}
