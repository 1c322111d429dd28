package com.norrador.taxidispatch.host;

import com.android.dx.stock.ProxyBuilder;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;

/**
 * The host's dexmaker, registered for every run (robolectric.properties): on a device ProxyBuilder.build writes dex
 * code for a subclass of the given class and loads it, which this JVM can't; here the subclass is made for the JVM
 * (served byte-buddy) instead. As on a device, every method it can override goes to the builder's handler, and it is
 * made with the builder's constructor arguments.
 */
@Implements(ProxyBuilder.class)
public class ShadowProxyBuilder
{
	@RealObject
	private ProxyBuilder<?> _builder;

	@Implementation
	protected Object build() throws Exception
	{
		Class<?> base = ReflectionHelpers.getField(_builder, "baseClass");
		InvocationHandler handler = ReflectionHelpers.getField(_builder, "handler");
		Class<?> proxyClass = new ByteBuddy().subclass(base).method(ElementMatchers.any())
				.intercept(InvocationHandlerAdapter.of(handler)).make()
				.load(base.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded();
		return proxyClass.getConstructor((Class<?>[])ReflectionHelpers.getField(_builder, "constructorArgTypes"))
				.newInstance((Object[])ReflectionHelpers.getField(_builder, "constructorArgValues"));
	}
}
