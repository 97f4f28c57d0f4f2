package com.example.sid;

/**
 * Error reported by the SID native bridge.
 */
public class SidException extends RuntimeException {
    /**
     * Unchecked, so methods that raise it need no throws clause.
     */
    public SidException(String message) {
        super(message);
    }
}
