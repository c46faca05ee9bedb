package proxies;

import clojure.java.api.Clojure;
import clojure.lang.ArraySeq;
import clojure.lang.IFn;

import java.util.List;

/** Builds and calls Clojure functions the way the proxies' Clojure callers do. */
final class Clj {
	private static final IFn RECORDER = (IFn) core("eval", Clojure.read(
			"(fn [seen result] (fn [& args] (.add seen (vec (rest args))) result))"));
	private static final IFn THROWER = (IFn) core("eval", Clojure.read(
			"(fn [e] (fn [& _] (throw e)))"));

	private Clj() {
	}

	/** Calls the clojure.core function of that name, e.g. init-proxy, update-proxy, hash-map. */
	static Object core(String name, Object... args) {
		return Clojure.var("clojure.core", name).applyTo(ArraySeq.create(args));
	}

	/** A function that adds its arguments after the instance to seen and returns result. */
	static IFn recorder(List<Object> seen, Object result) {
		return (IFn) RECORDER.invoke(seen, result);
	}

	/** A function that throws the given throwable. */
	static IFn thrower(Throwable thrown) {
		return (IFn) THROWER.invoke(thrown);
	}
}
