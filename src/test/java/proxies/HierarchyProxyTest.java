/*
 * Exercises a generated proxy subclass of log4j's Hierarchy, built over a root logger at DEBUG.
 * With no map installed, the proxy serves LogManager and keeps Hierarchy's own thresholds,
 * listeners, renderers and reset. With Clojure functions installed by method name, those methods
 * run instead of Hierarchy's, and later maps merge into earlier ones through update-proxy. The
 * shared seen list collects each call's arguments after the instance, so the tests can check how
 * overloads and primitive ints reach the functions.
 */
package proxies;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static proxies.Clj.core;
import static proxies.Clj.recorder;

import caribou.logger.proxy$org.apache.log4j.Hierarchy$0;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.RootLogger;
import org.junit.Test;

public class HierarchyProxyTest {
	private final Hierarchy$0 hierarchy = new Hierarchy$0(new RootLogger(Level.DEBUG));
	private final List<Object> seen = new ArrayList<>();

	@Test
	public void plainHierarchyServesLogManager() {
		// Routes the static Logger.getLogger through this hierarchy. This is process-wide
		// LogManager state that stays in place after the test ends.
		LogManager.setRepositorySelector(new DefaultRepositorySelector(hierarchy), null);
		Logger logger = Logger.getLogger("plain.a");
		assertSame(logger, hierarchy.exists("plain.a"));
		assertSame(hierarchy.getRootLogger(), logger.getParent());
		assertEquals(asList(logger), Collections.list(hierarchy.getCurrentLoggers()));
		// WARN ranks above INFO, so INFO is disabled both by the hierarchy's isDisabled and for
		// the logger itself.
		hierarchy.setThreshold("WARN");
		assertEquals(Level.WARN, hierarchy.getThreshold());
		assertTrue(hierarchy.isDisabled(Level.INFO_INT));
		assertFalse(logger.isInfoEnabled());
		// clear drops every logger except the root, so the name no longer resolves.
		hierarchy.clear();
		assertNull(hierarchy.exists("plain.a"));
	}

	@Test
	public void mapWithoutTheKeyKeepsRenderersListenersAndReset() {
		// Only toString is mapped, so the listener, renderer, shutdown and reset calls below all
		// run Hierarchy's own code.
		core("init-proxy", hierarchy, core("hash-map", "toString", recorder(seen, "")));
		List<String> events = new ArrayList<>();
		hierarchy.addHierarchyEventListener(new HierarchyEventListener() {
			public void addAppenderEvent(Category category, Appender appender) {
				events.add("add " + appender.getName());
			}

			public void removeAppenderEvent(Category category, Appender appender) {
				events.add("remove " + appender.getName());
			}
		});
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m"), out);
		appender.setName("out");
		// Adding an appender to the root fires the listener's add event. Shutdown later removes
		// the appender and fires the matching remove event.
		hierarchy.getRootLogger().addAppender(appender);
		hierarchy.addRenderer(Integer.class, value -> "int " + value);
		// Logger r has no appender of its own and uses the root's, whose %m layout writes only the
		// message rendered through the Integer renderer.
		hierarchy.getLogger("r").info(42);
		assertEquals("int 42", out.toString());
		hierarchy.shutdown();
		assertEquals(asList("add out", "remove out"), events);
		hierarchy.setThreshold(Level.OFF);
		// resetConfiguration sets the threshold back from OFF to ALL and clears the renderers, so
		// 42 falls back to its plain string form.
		hierarchy.resetConfiguration();
		assertEquals(Level.ALL, hierarchy.getThreshold());
		assertEquals("42", hierarchy.getRendererMap().findAndRender(42));
	}

	@Test
	public void installedFunctionsRunAndLaterOnesMergeIn() {
		Logger root = hierarchy.getRootLogger();
		core("init-proxy", hierarchy, core("hash-map", "getLogger", recorder(seen, root),
				"getThreshold", recorder(seen, Level.ERROR)));
		// Because getLogger is replaced, the hierarchy never creates a logger named x.
		assertSame(root, hierarchy.getLogger("x"));
		assertNull(hierarchy.exists("x"));
		assertEquals(Level.ERROR, hierarchy.getThreshold());
		// update-proxy replaces getThreshold, adds isDisabled and leaves getLogger in place, so
		// the keys become the union of both maps.
		core("update-proxy", hierarchy, core("hash-map", "getThreshold",
				recorder(seen, Level.FATAL), "isDisabled", recorder(seen, true)));
		assertEquals(Level.FATAL, hierarchy.getThreshold());
		assertSame(root, hierarchy.getLogger("y"));
		assertEquals(new HashSet<>(asList("getLogger", "getThreshold", "isDisabled")),
				core("set", core("keys", core("proxy-mappings", hierarchy))));
	}

	@Test
	public void overloadsShareAKeyAndIntsAreBoxedAsLong() {
		// Both getLogger overloads share one function, and so do both setThreshold overloads; the
		// name-and-factory call records the factory without calling it.
		core("init-proxy", hierarchy, core("hash-map", "getLogger",
				recorder(seen, hierarchy.getRootLogger()), "setThreshold", recorder(seen, null),
				"isDisabled", recorder(seen, true)));
		LoggerFactory factory = name -> null;
		hierarchy.getLogger("a");
		hierarchy.getLogger("b", factory);
		hierarchy.setThreshold("WARN");
		hierarchy.setThreshold(Level.ERROR);
		// The int argument 5 is recorded as the Long 5L, matching the last entry of seen.
		assertTrue(hierarchy.isDisabled(5));
		assertEquals(asList(asList("a"), asList("b", factory), asList("WARN"),
				asList(Level.ERROR), asList(5L)), seen);
	}
}
