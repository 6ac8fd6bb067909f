/*
 * Lock and slot where the first finishing search query parks its results.
 */
package com.ixvivio.bpcommon.adapter;

import java.util.List;

final class ResultCollector{
	final SearchResultsAdapter adapter;
	List results;
	
	ResultCollector(SearchResultsAdapter adapter) {
		this.adapter = adapter;
	}
}
