/*
 * Empty class with no members; LatencyReporter's constructor takes one.
 */
package com.fenvozo.log

class LatencyTracker
