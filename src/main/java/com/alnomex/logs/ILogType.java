/*
 * Any log event type exposes the text label recorded for it.
 */
package com.alnomex.logs;

public interface ILogType {

    String getLogLabel();
}
