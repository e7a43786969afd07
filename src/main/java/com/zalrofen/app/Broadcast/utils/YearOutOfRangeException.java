/*
 * An unchecked exception that carries only a message and is visible only within this package.
 */
package com.zalrofen.app.Broadcast.utils;

class YearOutOfRangeException extends RuntimeException {
    private static final long serialVersionUID = -9154217686200590192L;

    YearOutOfRangeException(String message) {
        super(message);
    }
}
