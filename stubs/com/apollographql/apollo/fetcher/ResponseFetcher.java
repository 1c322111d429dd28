// Stand-in for the Apollo runtime's ResponseFetcher (the AWS AppSync runtime is not served): tells a query
// whether to answer from the cache or the network. The stand-in client has no cache, so every fetcher
// goes to the network.
package com.apollographql.apollo.fetcher;

public interface ResponseFetcher
{
}
