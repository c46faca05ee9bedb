/*
 * Exercises a generated proxy subclass of FilterInputStream wrapped around an eight-byte buffered
 * stream. First it runs with no functions installed, where every call reaches the wrapped stream.
 * Then it runs with Clojure functions mapped by method name through init-proxy and update-proxy.
 * The recorder helper appends each call's arguments after the instance to the shared seen list, so
 * assertions can check which overloads ran and how their primitives arrived. JUnit builds fresh
 * fields for each test, so an installed map never carries over to another test.
 */
package proxies;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static proxies.Clj.core;
import static proxies.Clj.recorder;
import static proxies.Clj.thrower;

import clj_http.core.proxy$java.io.FilterInputStream$0;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class FilterInputStreamProxyTest {
	/**
	 * BufferedInputStream supports mark and reset and throws once closed, which lets the tests see
	 * whether close actually reached it.
	 */
	private final BufferedInputStream wrapped = new BufferedInputStream(
			new ByteArrayInputStream("abcdefgh".getBytes(StandardCharsets.US_ASCII)));
	private final FilterInputStream$0 in = new FilterInputStream$0(wrapped);
	private final List<Object> seen = new ArrayList<>();

	@Test
	public void plainStreamReadsTheWrappedOne() throws IOException {
		assertEquals('a', in.read());
		byte[] buffer = new byte[4];
		// The first read took 'a', so this fills buffer[1] and buffer[2] with 'b' and 'c'. Mark
		// then pins 'd', and the next read overwrites all four slots with d to g. After reset,
		// skipping two leaves f, g and h, hence 3 available.
		assertEquals(2, in.read(buffer, 1, 2));
		assertTrue(in.markSupported());
		in.mark(8);
		assertEquals(4, in.read(buffer));
		assertArrayEquals("defg".getBytes(StandardCharsets.US_ASCII), buffer);
		in.reset();
		assertEquals(2, in.skip(2));
		assertEquals(3, in.available());
		in.close();
		assertThrows(IOException.class, wrapped::read);
	}

	@Test
	public void installedFunctionsRunAndLaterOnesMergeIn() throws IOException {
		core("init-proxy", in, core("hash-map", "close", recorder(seen, null),
				"read", recorder(seen, 7L)));
		// With close mapped to a function, the wrapped stream stays open, as its still yielding
		// 'a' shows, and the returned Long 7 comes back as the int result.
		in.close();
		assertEquals('a', wrapped.read());
		assertEquals(7, in.read());
		// update-proxy merges into the existing map: read is replaced while close keeps its
		// function, so seen ends with two close and two read calls.
		core("update-proxy", in, core("hash-map", "read", recorder(seen, -1L)));
		assertEquals(-1, in.read());
		in.close();
		assertEquals(4, seen.size());
		assertEquals(new HashSet<>(asList("close", "read")),
				core("set", core("keys", core("proxy-mappings", in))));
	}

	@Test
	public void overloadsShareAKeyAndPrimitivesAreBoxed() {
		core("init-proxy", in, core("hash-map", "read", recorder(seen, 3L),
				"mark", recorder(seen, null), "skip", recorder(seen, 1L << 40)));
		byte[] buffer = new byte[4];
		assertEquals(3, in.read());
		assertEquals(3, in.read(buffer));
		assertEquals(3, in.read(buffer, 1, 2));
		in.mark(16);
		assertEquals(1L << 40, in.skip(5));
		// One read key serves all three overloads, int arguments arrive as Long, and the long 2^40
		// from skip passes back without narrowing.
		assertEquals(asList(asList(), asList(buffer), asList(buffer, 1L, 2L), asList(16L),
				asList(5L)), seen);
	}

	@Test
	public void errorsReachTheCallerUnchanged() {
		IOException fromStream = new IOException("from the stream");
		FilterInputStream$0 failing = new FilterInputStream$0(new InputStream() {
			public int read() throws IOException {
				throw fromStream;
			}

			public void close() throws IOException {
				throw fromStream;
			}
		});
		// With no map installed, the wrapped stream's exception instance is rethrown as is.
		assertSame(fromStream, assertThrows(IOException.class, failing::read));
		assertSame(fromStream, assertThrows(IOException.class, failing::close));
		Exception fromFunction = new Exception("from the function");
		core("init-proxy", failing, core("hash-map", "read", thrower(fromFunction)));
		// A checked Exception that is not an IOException still escapes read(byte[]) unwrapped.
		assertSame(fromFunction, assertThrows(Exception.class, () -> failing.read(new byte[1])));
	}
}
