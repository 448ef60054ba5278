/*
 * Contract for a blocking call that returns a NetworkResult or throws.
 */
package com.netease.galaxy.request;

public interface Requester {

    NetworkResult execute() throws Throwable;
}
