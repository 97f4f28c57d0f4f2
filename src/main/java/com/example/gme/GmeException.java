package com.example.gme;

/**
 * Error reported by the GME native bridge.
 *
 * @see Gme
 */
public class GmeException extends RuntimeException {
    /**
     * Unchecked, so methods that raise it need no throws clause.
     */
    public GmeException(String message) {
        super(message);
    }
}
