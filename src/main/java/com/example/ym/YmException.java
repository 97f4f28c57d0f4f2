/*
 * Unchecked exception that carries only a message string.
 */
package com.example.ym;

public class YmException extends RuntimeException {
    public YmException(String msg) {
        super(msg);
    }
}
