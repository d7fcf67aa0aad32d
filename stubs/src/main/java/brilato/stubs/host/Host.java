/*
 * Runs on its own thread: it copies the workspace, builds the context, loads the model, then acts
 * on each line of standard input and stops the framework at end of input, exiting with 1 on any
 * failure.
 */
package brilato.stubs.host;

import static brilato.mpr.preferences.PreferenceConstants.AGGREGATE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.COMPLETE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.NODEPATH;
import static brilato.mpr.preferences.PreferenceConstants.RANDOM_MPR_FUNCTION_KEY;

import brilato.ase.service.IASEService;
import brilato.mpr.MPR;
import brilato.stubs.ase.GroovyASEService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the e4 application that loads brilato.mpr. It creates the addons of the bundle's
 * fragment.e4xmi with injection, runs the fragment's command handlers with parameters converted by
 * the converters of plugin.xml, and reads one action a line from standard input, printing what came
 * back. The script engine service it hands in works on a copy of the folder "workspace".
 */
public class Host implements BundleActivator {

	private record Handler(Object handler, AbstractParameterValueConverter converter) {}

	private BundleContext context;
	private IEclipseContext application;
	private File workspace;
	private Map<String, Handler> handlers = new HashMap<String, Handler>();

	@Override
	public void start(BundleContext context) {
		this.context = context;
		new Thread(this::run, "host").start();
	}

	@Override
	public void stop(BundleContext context) {
	}

	private void run() {
		try {
			workspace = Files.createTempDirectory("workspace").toFile();
			for(File file : new File("workspace").listFiles()) {
				Files.copy(file.toPath(), new File(workspace, file.getName()).toPath());
			}
			application = EclipseContextFactory.getServiceContext(context).createChild("application");
			ContextInjectionFactory.setDefault(application);
			application.set(IASEService.class, new GroovyASEService(workspace));
			application.set(ILoggerProvider.class, Host::logger);
			loadModel(FrameworkUtil.getBundle(MPR.class));
			BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
			for(String line = input.readLine(); line != null; line = input.readLine()) {
				try {
					System.out.println(act(line.trim().split("\\s+")));
				} catch (Exception e) {
					Throwable cause = e;
					while(cause.getCause() != null) {
						cause = cause.getCause();
					}
					System.out.println("error: " + cause.getMessage());
				}
			}
			context.getBundle(0).stop();
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/*
	 * Creates the addons and handlers of fragment.e4xmi, each handler with the converter that
	 * plugin.xml names for its parameter's type.
	 */
	private void loadModel(Bundle bundle) throws Exception {
		Map<String, String> converters = new HashMap<String, String>();
		for(Element type : elements(bundle, "plugin.xml", "commandParameterType")) {
			converters.put(type.getAttribute("id"), type.getAttribute("converter"));
		}
		Map<String, Element> commands = new HashMap<String, Element>();
		for(Element element : elements(bundle, "fragment.e4xmi", "elements")) {
			String uri = element.getAttribute("contributionURI");
			if(uri.isEmpty()) {
				commands.put(element.getAttribute("xmi:id"), element);
				continue;
			}
			Object object = ContextInjectionFactory.make(bundle.loadClass(uri.substring(uri.lastIndexOf('/') + 1)), application);
			Element command = commands.get(element.getAttribute("command"));
			if(command != null) {
				// Only the first parameter of a command gets a converter, and an action passes one
				// name=value word, whereas e4 commands may carry several parameters.
				Element parameter = (Element) command.getElementsByTagName("parameters").item(0);
				Object converter = bundle.loadClass(converters.get(parameter.getAttribute("typeId"))).getConstructor().newInstance();
				handlers.put(command.getAttribute("elementId"), new Handler(object, (AbstractParameterValueConverter) converter));
			}
		}
	}

	private static Element[] elements(Bundle bundle, String file, String tag) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(bundle.getEntry(file).openStream());
		NodeList nodes = document.getElementsByTagName(tag);
		Element[] result = new Element[nodes.getLength()];
		for(int i = 0; i < result.length; i++) {
			result[i] = (Element) nodes.item(i);
		}
		return result;
	}

	private Object act(String[] words) throws Exception {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(NODEPATH);
		switch(words[0]) {
		case "execute":
			Handler handler = handlers.get(words[1]);
			String[] parameter = words[2].split("=", 2);
			IEclipseContext child = application.createChild();
			child.set(parameter[0], handler.converter().convertToObject(parameter[1]));
			// Passing false means a handler without a @CanExecute method counts as disabled here,
			// whereas e4's handler service defaults to true and runs it.
			if(Boolean.TRUE.equals(ContextInjectionFactory.invoke(handler.handler(), CanExecute.class, child, false))) {
				return ContextInjectionFactory.invoke(handler.handler(), Execute.class, child);
			}
			return words[1] + " is not enabled";
		case "parse":
			return MPR.parseMPR(words.length > 1 ? words[1] : "");
		case "random":
			return new MPR().random(Integer.parseInt(words[1]));
		case "group":
			MPR[] experts = Arrays.stream(words, 1, words.length).map(MPR::parseMPR).toArray(MPR[]::new);
			return experts[0].groupPreferences(experts.length, (Integer) experts[0].getPreferenceSize(), 1, experts);
		case "rank":
			return MPR.parseMPR(words[1]).createRanking();
		case "preference":
			preferences.put(words[1], words[2]);
			return words[1] + "=" + preferences.get(words[1], null);
		case "delete":
			File file = new File(workspace, words[1] + GroovyASEService.EXTENSION);
			Files.delete(file.toPath());
			post("WORKSPACE/FUNCTION/DELETED", Map.of("file", file.getPath()));
			break;
		case "changed":
			post("WORKSPACE/CHANGED", Map.of());
			break;
		default:
			throw new IllegalArgumentException("unknown action " + words[0]);
		}
		StringBuilder result = new StringBuilder();
		for(String key : new String[]{RANDOM_MPR_FUNCTION_KEY, COMPLETE_MPR_FUNCTION_KEY, AGGREGATE_MPR_FUNCTION_KEY}) {
			result.append(key).append('=').append(preferences.get(key, null)).append(' ');
		}
		return result.toString().trim();
	}

	private void post(String topic, Map<String, String> data) {
		EventAdmin eventAdmin = context.getService(context.getServiceReference(EventAdmin.class));
		eventAdmin.sendEvent(new Event(topic, Map.of(IEventBroker.DATA, data)));
	}

	private static Logger logger(Class<?> type) {
		return new Logger() {
			private void print(String level, Throwable t, String message) {
				System.out.println(level + " " + type.getSimpleName() + ": " + message + (t == null ? "" : " " + t));
			}
			@Override public boolean isErrorEnabled() { return true; }
			@Override public void error(Throwable t, String message) { print("ERROR", t, message); }
			@Override public boolean isWarnEnabled() { return true; }
			@Override public void warn(Throwable t, String message) { print("WARN", t, message); }
			@Override public boolean isInfoEnabled() { return true; }
			@Override public void info(Throwable t, String message) { print("INFO", t, message); }
			@Override public boolean isTraceEnabled() { return false; }
			@Override public void trace(Throwable t, String message) { }
			@Override public boolean isDebugEnabled() { return false; }
			@Override public void debug(Throwable t) { }
			@Override public void debug(Throwable t, String message) { }
		};
	}

}
