/*
 * Starts the MarketServer once per test class setup and keeps its package out of Robolectric's
 * instrumenting class loader, so every sandbox shares one server and its static state.
 */
package com.oblator.xiyouji.host;

import marketstub.MarketServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric against the market stand-in: one server per JVM, whatever
 * sandbox asks for it, so the stand-in's classes stay outside the sandboxes.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		MarketServer.ensureStarted();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Without this, each sandbox would load its own copy of the marketstub classes, each with
		// separate static fields.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("marketstub.").build();
	}
}
