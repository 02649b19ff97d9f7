/*
 * Wraps a string's bytes, encoded in the platform default charset, in an in-memory
 * ByteArrayInputStream.
 */
package com.garvilio.send;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StringtoInputStream {
    public InputStream String2InputStream(String string) {
        return new ByteArrayInputStream(string.getBytes());
    }
}
