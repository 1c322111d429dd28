// Stand-in for the Apollo runtime's GraphQLCall (the AWS AppSync runtime is not served): one query or
// mutation, run with enqueue; the callback is called on a worker thread, as the real client does.
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface GraphQLCall<T>
{
	void enqueue(Callback<T> callback);

	void cancel();

	abstract class Callback<T>
	{
		public abstract void onResponse(@Nonnull Response<T> response);

		public abstract void onFailure(@Nonnull ApolloException e);
	}
}
