/*
 * Single action that the deep link queue code runs through execute.
 */
package com.alnomex.deeplink.queue;

public interface ILaunchListener {

    void execute();
}
