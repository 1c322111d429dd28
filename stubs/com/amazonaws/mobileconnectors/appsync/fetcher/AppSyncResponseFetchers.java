// Stand-in for the AWS AppSync runtime's AppSyncResponseFetchers (not served): the fetcher constants a
// query can be given. Only NETWORK_FIRST is used.
package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

public final class AppSyncResponseFetchers
{
	public static final ResponseFetcher NETWORK_FIRST = new ResponseFetcher() {};

	private AppSyncResponseFetchers()
	{
	}
}
