// Stand-in for the AWS AppSync runtime's AppSyncSubscriptionCall (not served): a subscription, opened with
// execute and closed with cancel; each event the server pushes reaches Callback.onResponse on a worker
// thread.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface AppSyncSubscriptionCall<T>
{
	void execute(@Nonnull Callback<T> callback);

	void cancel();

	interface Callback<T>
	{
		void onResponse(@Nonnull Response<T> response);

		void onFailure(@Nonnull ApolloException e);

		void onCompleted();
	}
}
