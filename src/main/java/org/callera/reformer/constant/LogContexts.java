/*
 * Holds a shared key string. Interface fields are implicitly public static final.
 */
package org.callera.reformer.constant;

public interface LogContexts {
    String REQUEST_ID = "REQUEST-ID";
}
