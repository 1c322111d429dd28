// Stand-in for the AWS AppSync runtime's AWSAppSyncClient (not served). It reads the endpoint (AppSync ApiUrl)
// from the served AWSConfiguration, sends each operation as the GraphQL request JSON {query, operationName,
// variables} to the cloud stand-in listening at that address (standin.CloudBackend), and parses each JSON
// reply through the operation's own responseFieldMapper. Callbacks run on the client's worker thread, as
// with the real client. There is no cache: every fetcher goes to the server, and clearCaches has nothing to
// clear.
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import com.apollographql.apollo.GraphQLCall;
import com.norrador.taxidispatch.standin.CloudBackend;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

public class AWSAppSyncClient
{
	private final String _serverUrl;
	private final ExecutorService _worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AppSync");
		t.setDaemon(true);
		return t;
	});

	private AWSAppSyncClient(String serverUrl)
	{
		_serverUrl = serverUrl;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncQueryCall<T> query(@Nonnull Query<D, T, V> query)
	{
		return new Call<>(query);
	}

	public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncMutationCall<T> mutate(@Nonnull Mutation<D, T, V> mutation)
	{
		return new Call<>(mutation);
	}

	public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncSubscriptionCall<T> subscribe(@Nonnull Subscription<D, T, V> subscription)
	{
		return new SubCall<>(subscription);
	}

	public void clearCaches()
	{
	}

	/** The server at the configured address, or an error like the real client's when none answers there. */
	private CloudBackend server() throws ApolloException
	{
		CloudBackend server = CloudBackend.at(_serverUrl);
		if(server == null)
		{
			throw new ApolloException("Failed to execute http call: no server at " + _serverUrl);
		}
		return server;
	}

	public static final class Builder
	{
		private Context _context;
		private AWSConfiguration _config;

		public Builder context(Context context)
		{
			_context = context;
			return this;
		}

		public Builder awsConfiguration(AWSConfiguration config)
		{
			_config = config;
			return this;
		}

		public AWSAppSyncClient build()
		{
			if(_context == null)
			{
				throw new RuntimeException("A valid Android Context is required.");
			}
			JSONObject appSync = _config == null ? null : _config.optJsonObject("AppSync");
			if(appSync == null || appSync.optString("ApiUrl", "").isEmpty())
			{
				throw new RuntimeException("AppSync ApiUrl is missing from the AWS configuration.");
			}
			return new AWSAppSyncClient(appSync.optString("ApiUrl"));
		}
	}

	/** A query or mutation. */
	private class Call<T> implements AppSyncQueryCall<T>, AppSyncMutationCall<T>
	{
		private final Operation _op;
		private volatile boolean _canceled = false;

		Call(Operation op)
		{
			_op = op;
		}

		@Override
		public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher)
		{
			return this;
		}

		@Override
		public void enqueue(final GraphQLCall.Callback<T> callback)
		{
			_worker.execute(() -> {
				Response<T> response;
				try
				{
					String reply = server().post(OperationJson.request(_op).toString());
					response = OperationJson.response(_op, reply);
				}
				catch(ApolloException e)
				{
					if(!_canceled && callback != null)
					{
						callback.onFailure(e);
					}
					return;
				}
				if(!_canceled && callback != null)
				{
					callback.onResponse(response);
				}
			});
		}

		@Override
		public void cancel()
		{
			_canceled = true;
		}
	}

	/** A subscription: each event the server pushes is parsed and passed on, on the worker thread. */
	private class SubCall<T> implements AppSyncSubscriptionCall<T>
	{
		private final Operation _op;
		private volatile CloudBackend.Subscriber _subscriber = null;
		private volatile boolean _canceled = false;

		SubCall(Operation op)
		{
			_op = op;
		}

		@Override
		public void execute(@Nonnull final Callback<T> callback)
		{
			_worker.execute(() -> {
				if(_canceled)
				{
					return;
				}
				try
				{
					_subscriber = server().subscribe(OperationJson.request(_op).toString(), event -> _worker.execute(() -> {
						if(_canceled)
						{
							return;
						}
						try
						{
							callback.onResponse(OperationJson.<T>response(_op, event));
						}
						catch(ApolloException e)
						{
							callback.onFailure(e);
						}
					}));
				}
				catch(ApolloException e)
				{
					callback.onFailure(e);
				}
			});
		}

		@Override
		public void cancel()
		{
			_canceled = true;
			CloudBackend.Subscriber subscriber = _subscriber;
			_subscriber = null;
			if(subscriber != null)
			{
				subscriber.close();
			}
		}
	}
}
