/*
 * Wraps an InputStream so that each stream method can be redirected at run time to a Clojure
 * function kept in fnMap, keyed by the method's name. An override that finds a function calls it
 * with this and its own arguments, boxing primitives and unboxing the result. Without one, it
 * defers to FilterInputStream, which forwards to the wrapped stream. Methods whose inherited
 * version throws IOException wrap the body in a try, so that exception, or anything the function
 * throws, escapes through rethrow even though the overrides declare no checked exceptions.
 */
package clj_http.core.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.FilterInputStream;
import java.io.InputStream;

public class FilterInputStream$0 extends FilterInputStream implements IProxy {
	private volatile IPersistentMap fnMap;

	public FilterInputStream$0(InputStream in) {
		super(in);
	}

	public void __initClojureFnMappings(IPersistentMap map) {
		this.fnMap = map;
	}

	/**
	 * Merges the given entries into the current map, with later keys winning; fnMap must already
	 * be non-null.
	 */
	public void __updateClojureFnMappings(IPersistentMap map) {
		this.fnMap = (IPersistentMap) this.fnMap.cons(map);
	}

	public IPersistentMap __getClojureFnMappings() {
		return this.fnMap;
	}

	@Override
	public void reset() {
		try {
			Object fn = RT.get(this.fnMap, "reset");
			if (fn != null) {
				((IFn) fn).invoke(this);
			} else {
				super.reset();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public boolean markSupported() {
		Object fn = RT.get(this.fnMap, "markSupported");
		// No try is needed here or in mark, because neither inherited method throws a checked
		// exception.
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this))
				.booleanValue() : super.markSupported();
	}

	@Override
	public int hashCode() {
		Object fn = RT.get(this.fnMap, "hashCode");
		return fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue()
				: super.hashCode();
	}

	@Override
	public String toString() {
		Object fn = RT.get(this.fnMap, "toString");
		return fn != null ? (String) ((IFn) fn).invoke(this)
				: super.toString();
	}

	@Override
	public void close() {
		try {
			Object fn = RT.get(this.fnMap, "close");
			if (fn != null) {
				((IFn) fn).invoke(this);
			} else {
				super.close();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public Object clone() {
		try {
			Object fn = RT.get(this.fnMap, "clone");
			return fn != null ? ((IFn) fn).invoke(this) : super.clone();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public boolean equals(Object other) {
		Object fn = RT.get(this.fnMap, "equals");
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this, other))
				.booleanValue() : super.equals(other);
	}

	@Override
	public int available() {
		try {
			Object fn = RT.get(this.fnMap, "available");
			return fn != null ? ((Number) ((IFn) fn).invoke(this))
					.intValue() : super.available();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public void mark(int readLimit) {
		Object fn = RT.get(this.fnMap, "mark");
		if (fn != null) {
			((IFn) fn).invoke(this, Numbers.num(readLimit));
		} else {
			super.mark(readLimit);
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			// All three read overloads look up this one key, so the function is called with one,
			// two or four arguments counting this. Its result must be a Number, such as -1 at end
			// of stream.
			Object fn = RT.get(this.fnMap, "read");
			return fn != null ? ((Number) ((IFn) fn).invoke(this, buffer,
					Numbers.num(offset), Numbers.num(length))).intValue() : super
					.read(buffer, offset, length);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public int read(byte[] buffer) {
		try {
			Object fn = RT.get(this.fnMap, "read");
			return fn != null ? ((Number) ((IFn) fn).invoke(this, buffer))
					.intValue() : super.read(buffer);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public long skip(long count) {
		try {
			Object fn = RT.get(this.fnMap, "skip");
			// The long count is boxed and the result is read back with longValue, so no narrowing
			// occurs as it does for the int-returning methods.
			return fn != null ? ((Number) ((IFn) fn).invoke(this,
					Numbers.num(count))).longValue() : super.skip(count);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public int read() {
		try {
			Object fn = RT.get(this.fnMap, "read");
			return fn != null ? ((Number) ((IFn) fn).invoke(this))
					.intValue() : super.read();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
