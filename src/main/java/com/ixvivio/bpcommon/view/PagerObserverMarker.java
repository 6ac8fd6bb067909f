/*
 * A package-private interface with no members, so implementing it requires no methods.
 */
package com.ixvivio.bpcommon.view;

interface PagerObserverMarker {}
