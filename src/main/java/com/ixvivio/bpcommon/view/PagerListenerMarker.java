/*
 * Empty package-private interface with no methods; it can only tag the types that implement it.
 */
package com.ixvivio.bpcommon.view;

interface PagerListenerMarker {
}
