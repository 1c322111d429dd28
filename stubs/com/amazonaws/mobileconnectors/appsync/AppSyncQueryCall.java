// Stand-in for the AWS AppSync runtime's AppSyncQueryCall (not served): a query call that can be given a
// response fetcher before it is enqueued.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.fetcher.ResponseFetcher;

public interface AppSyncQueryCall<T> extends GraphQLCall<T>
{
	AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher);
}
