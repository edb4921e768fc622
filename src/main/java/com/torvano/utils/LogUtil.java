/*
 * Holds only a constructor that takes a message and an exception and does nothing with either.
 */
package com.torvano.utils;

public class LogUtil {

    public LogUtil(String message, Exception e) {
    }
}
