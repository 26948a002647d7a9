/*
 * Turns the command line into system properties and Equinox launch properties. The bundle list is
 * read from the bundles folder, with start levels for a few jars, and the configuration and
 * instance areas go in a run folder beside it.
 */
package sharednotescontent.example;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Equinox with every bundle of target/bundles and runs the example application; exits with
 * its result. Arguments: the documents folder that the client stand-in serves, and --close to close
 * the workbench once the view has printed its results.
 */
public class Launch {

	public static void main(String[] args) throws Exception {
		// args[0] is required; it is stored as an absolute path so it does not depend on the
		// framework's working directory.
		System.setProperty("notes.documents", new File(args[0]).getAbsolutePath());
		System.setProperty("example.close", String.valueOf(Arrays.asList(args).contains("--close")));
		// bundles is a sibling of this class's code location: a target/classes location gives
		// target/bundles.
		File bundles = new File(new File(Launch.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "bundles");
		// These start at level 2, before the default level 4 set below; the last two start at that
		// default level.
		Map<String, String> start = Map.of("org.apache.felix.scr.jar", "@2:start", "org.eclipse.equinox.common.jar", "@2:start",
				"org.eclipse.equinox.event.jar", "@2:start", "org.eclipse.core.runtime.jar", "@start", "stubs.jar", "@start");
		StringBuilder list = new StringBuilder();
		for (File jar : bundles.listFiles()) {
			if (!jar.getName().equals("org.eclipse.osgi.jar")) {
				list.append(list.length() == 0 ? "" : ",").append("reference:").append(jar.toURI()).append(start.getOrDefault(jar.getName(), ""));
			}
		}
		File area = new File(bundles.getParentFile(), "run");
		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", list.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("eclipse.application", "sharednotescontent.example.application");
		properties.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		properties.put("osgi.instance.area", new File(area, "data").toURI().toString());
		properties.put("osgi.clean", "true");
		properties.put("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(properties);
		Object result = EclipseStarter.run(new String[] { "-clearPersistedState" }, null);
		// A result that is not an Integer, including null, exits with 1.
		System.exit(result instanceof Integer ? (Integer) result : 1);
	}
}
