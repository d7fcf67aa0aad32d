package brilato.stubs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Stand-in for the launcher of the e4 application: starts Equinox with the bundle jars given as
 * arguments, starts each one that is not a fragment, and ends when the framework stops.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
				// Reflection accessors that the JDK generates for Groovy need its internal package.
				Constants.FRAMEWORK_BOOTDELEGATION, "jdk.internal.reflect"));
		framework.start();
		List<Bundle> bundles = new ArrayList<Bundle>();
		for(String jar : args) {
			bundles.add(framework.getBundleContext().installBundle(new File(jar).toURI().toString()));
		}
		for(Bundle bundle : bundles) {
			if(bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}
		framework.waitForStop(0);
	}

}
