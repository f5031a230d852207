package com.fenvalin.detailform.exception;

/**
 * Thrown by ChartLine when a dot's x is not one of the chart's x labels.
 */
public class YCoordinateException extends Exception {
    public YCoordinateException(String message) {
        super(message);
    }
}
