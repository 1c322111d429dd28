package com.norrador.taxidispatch.host;

import com.android.dx.stock.ProxyBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The host's dexmaker, registered for every run (robolectric.properties): the JVM under Robolectric can't load the
 * dex code dexmaker generates (a device can), so building a proxy (the Wi-Fi VeriFone's hotspot callback) fails here
 * with an IOException, as ProxyBuilder.build may.
 */
@Implements(ProxyBuilder.class)
public class ShadowProxyBuilder
{
	@Implementation
	protected Object build() throws IOException
	{
		throw new IOException("no dex class loading on this host");
	}
}
