// Stand-in for the Apollo runtime's ApolloException (the AWS AppSync runtime is not served): the error a
// GraphQL call reports through Callback.onFailure when it could not be carried out.
package com.apollographql.apollo.exception;

public class ApolloException extends Exception
{
	public ApolloException(String message)
	{
		super(message);
	}

	public ApolloException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
