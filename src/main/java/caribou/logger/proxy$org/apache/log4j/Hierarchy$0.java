/*
 * Subclasses log4j's Hierarchy so that each overridden method can be replaced at run time by a
 * Clojure function held in fnMap. Every override looks up its own method name in that map. If it
 * finds a function, it calls it with this as the first argument followed by the original arguments
 * and converts the result back to the declared Java type. Otherwise it runs the inherited
 * Hierarchy code. __initClojureFnMappings installs the map and __updateClojureFnMappings can later
 * extend it, so an existing instance can change behavior between calls.
 */
package caribou.logger.proxy$org.apache.log4j;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.or.ObjectRenderer;
import org.apache.log4j.or.RendererMap;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.ThrowableRenderer;

public class Hierarchy$0 extends Hierarchy implements IProxy {
	/**
	 * Maps method-name strings to IFn values; it is volatile so that a map swapped in by one
	 * thread is seen by callers on other threads. While it is null, RT.get returns null and every
	 * method takes the inherited path.
	 */
	private volatile IPersistentMap fnMap;

	public Hierarchy$0(Logger root) {
		super(root);
	}

	public void __initClojureFnMappings(IPersistentMap map) {
		this.fnMap = map;
	}

	/**
	 * cons on a persistent map adds the entries of the given map, replacing existing keys, and
	 * returns a new map. The field must already hold a map, so __initClojureFnMappings has to run
	 * first or this call dereferences null.
	 */
	public void __updateClojureFnMappings(IPersistentMap map) {
		this.fnMap = (IPersistentMap) this.fnMap.cons(map);
	}

	public IPersistentMap __getClojureFnMappings() {
		return this.fnMap;
	}

	@Override
	public void setThreshold(String level) {
		// Both setThreshold overloads share this key, so one function receives either a String or
		// a Level as its second argument and must handle both.
		Object fn = RT.get(this.fnMap, "setThreshold");
		if (fn != null) {
			((IFn) fn).invoke(this, level);
		} else {
			super.setThreshold(level);
		}
	}

	@Override
	public boolean isDisabled(int level) {
		Object fn = RT.get(this.fnMap, "isDisabled");
		// The int is boxed with Numbers.num before the call, and the function must return a
		// Boolean; any other type fails the cast with ClassCastException, and nil fails the
		// unboxing with NullPointerException.
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this,
				Numbers.num(level))).booleanValue() : super.isDisabled(level);
	}

	@Override
	public ThrowableRenderer getThrowableRenderer() {
		Object fn = RT.get(this.fnMap, "getThrowableRenderer");
		return fn != null ? (ThrowableRenderer) ((IFn) fn).invoke(this)
				: super.getThrowableRenderer();
	}

	@Override
	public void setThrowableRenderer(ThrowableRenderer renderer) {
		Object fn = RT.get(this.fnMap, "setThrowableRenderer");
		if (fn != null) {
			((IFn) fn).invoke(this, renderer);
		} else {
			super.setThrowableRenderer(renderer);
		}
	}

	@Override
	public void clear() {
		Object fn = RT.get(this.fnMap, "clear");
		if (fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.clear();
		}
	}

	@Override
	public int hashCode() {
		Object fn = RT.get(this.fnMap, "hashCode");
		// Any Number result is accepted and narrowed with intValue, so a Long from the function
		// keeps only its low 32 bits; for example 4294967297 becomes 1.
		return fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue()
				: super.hashCode();
	}

	@Override
	public void emitNoAppenderWarning(Category category) {
		Object fn = RT.get(this.fnMap, "emitNoAppenderWarning");
		if (fn != null) {
			((IFn) fn).invoke(this, category);
		} else {
			super.emitNoAppenderWarning(category);
		}
	}

	@Override
	public void addHierarchyEventListener(HierarchyEventListener listener) {
		Object fn = RT.get(this.fnMap, "addHierarchyEventListener");
		if (fn != null) {
			((IFn) fn).invoke(this, listener);
		} else {
			super.addHierarchyEventListener(listener);
		}
	}

	@Override
	public void setThreshold(Level level) {
		Object fn = RT.get(this.fnMap, "setThreshold");
		if (fn != null) {
			((IFn) fn).invoke(this, level);
		} else {
			super.setThreshold(level);
		}
	}

	@Override
	public Enumeration getCurrentCategories() {
		Object fn = RT.get(this.fnMap, "getCurrentCategories");
		// The result is cast to Enumeration, so the function must return a java.util.Enumeration
		// rather than a Clojure sequence.
		return fn != null ? (Enumeration) ((IFn) fn).invoke(this) : super
				.getCurrentCategories();
	}

	@Override
	public void setDisableOverride(String override) {
		Object fn = RT.get(this.fnMap, "setDisableOverride");
		if (fn != null) {
			((IFn) fn).invoke(this, override);
		} else {
			super.setDisableOverride(override);
		}
	}

	@Override
	public Enumeration getCurrentLoggers() {
		Object fn = RT.get(this.fnMap, "getCurrentLoggers");
		return fn != null ? (Enumeration) ((IFn) fn).invoke(this) : super
				.getCurrentLoggers();
	}

	@Override
	public String toString() {
		Object fn = RT.get(this.fnMap, "toString");
		return fn != null ? (String) ((IFn) fn).invoke(this)
				: super.toString();
	}

	@Override
	public void shutdown() {
		Object fn = RT.get(this.fnMap, "shutdown");
		if (fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.shutdown();
		}
	}

	@Override
	public Level getThreshold() {
		Object fn = RT.get(this.fnMap, "getThreshold");
		return fn != null ? (Level) ((IFn) fn).invoke(this) : super
				.getThreshold();
	}

	@Override
	public void overrideAsNeeded(String override) {
		Object fn = RT.get(this.fnMap, "overrideAsNeeded");
		if (fn != null) {
			((IFn) fn).invoke(this, override);
		} else {
			super.overrideAsNeeded(override);
		}
	}

	@Override
	public Logger exists(String name) {
		Object fn = RT.get(this.fnMap, "exists");
		return fn != null ? (Logger) ((IFn) fn).invoke(this, name) : super
				.exists(name);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object fn = RT.get(this.fnMap, "clone");
		// The function's result is returned without a cast, so it need not be a Hierarchy; a
		// CloneNotSupportedException from the inherited clone propagates as declared.
		return fn != null ? ((IFn) fn).invoke(this) : super.clone();
	}

	@Override
	public void fireAddAppenderEvent(Category category, Appender appender) {
		Object fn = RT.get(this.fnMap, "fireAddAppenderEvent");
		if (fn != null) {
			((IFn) fn).invoke(this, category, appender);
		} else {
			super.fireAddAppenderEvent(category, appender);
		}
	}

	@Override
	public void addRenderer(Class renderedClass, ObjectRenderer renderer) {
		Object fn = RT.get(this.fnMap, "addRenderer");
		if (fn != null) {
			((IFn) fn).invoke(this, renderedClass, renderer);
		} else {
			super.addRenderer(renderedClass, renderer);
		}
	}

	@Override
	public void setRenderer(Class renderedClass, ObjectRenderer renderer) {
		Object fn = RT.get(this.fnMap, "setRenderer");
		if (fn != null) {
			((IFn) fn).invoke(this, renderedClass, renderer);
		} else {
			super.setRenderer(renderedClass, renderer);
		}
	}

	@Override
	public boolean equals(Object other) {
		Object fn = RT.get(this.fnMap, "equals");
		// Routing both equals and hashCode through the map means a replacement for one should come
		// with a matching replacement for the other, so that equal instances still hash alike in
		// hash-based collections.
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this, other))
				.booleanValue() : super.equals(other);
	}

	@Override
	public Logger getRootLogger() {
		Object fn = RT.get(this.fnMap, "getRootLogger");
		return fn != null ? (Logger) ((IFn) fn).invoke(this) : super
				.getRootLogger();
	}

	@Override
	public Logger getLogger(String name) {
		// Both getLogger overloads share this key, so the function is called with two arguments
		// here and with three in the factory overload, and it must accept both arities.
		Object fn = RT.get(this.fnMap, "getLogger");
		return fn != null ? (Logger) ((IFn) fn).invoke(this, name) : super
				.getLogger(name);
	}

	@Override
	public RendererMap getRendererMap() {
		Object fn = RT.get(this.fnMap, "getRendererMap");
		return fn != null ? (RendererMap) ((IFn) fn).invoke(this) : super
				.getRendererMap();
	}

	@Override
	public Logger getLogger(String name, LoggerFactory factory) {
		Object fn = RT.get(this.fnMap, "getLogger");
		return fn != null ? (Logger) ((IFn) fn).invoke(this, name, factory)
				: super.getLogger(name, factory);
	}

	@Override
	public void resetConfiguration() {
		Object fn = RT.get(this.fnMap, "resetConfiguration");
		if (fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.resetConfiguration();
		}
	}
}
