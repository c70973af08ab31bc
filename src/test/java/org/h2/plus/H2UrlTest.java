/*
 * Checks H2Url output against exact expected strings and against H2 itself. Options follow the
 * base URL as KEY=VALUE pairs joined by semicolons. Every CompatibilityMode name must open a
 * database. tcp defaults to localhost and 9092, and parse keeps only the base URL and refuses file
 * URLs.
 */
package org.h2.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class H2UrlTest {

	@Test
	public void memoryUrlWithOptionsOpensInH2() throws Exception {
		String url = H2Url.memory("urltest")
				.init("CREATE SCHEMA IF NOT EXISTS APP")
				.databaseToUpper(true)
				.dbCloseDelay(0)
				.ignoreCase(false)
				.lockTimeout(1000)
				.mode(CompatibilityMode.MySQL)
				.mvcc(true)
				.traceLevelFile(0)
				.traceLevelSystemOut(0)
				.build();
		
		assertEquals("jdbc:h2:mem:urltest;INIT=CREATE SCHEMA IF NOT EXISTS APP;DATABASE_TO_UPPER=TRUE;"
				+ "DB_CLOSE_DELAY=0;IGNORECASE=FALSE;LOCK_TIMEOUT=1000;MODE=MySQL;MVCC=TRUE;"
				+ "TRACE_LEVEL_FILE=0;TRACE_LEVEL_SYSTEM_OUT=0", url);
		
		try (Connection connection = DriverManager.getConnection(url)) {
			// APP.DUAL resolves only if the INIT statement created schema APP when the connection
			// opened.
			assertTrue(connection.createStatement().executeQuery("SELECT 1 FROM APP.DUAL").next());
		}
		
		// Every mode's name must be one that H2 knows.
		for (CompatibilityMode mode : CompatibilityMode.values()) {
			// Each connection is closed at once, so no database is left open across iterations.
			DriverManager.getConnection(H2Url.memory("mode").mode(mode).build()).close();
		}
		
		try {
			// mode(null) throws NullPointerException when it is called, before build.
			H2Url.memory("urltest").mode(null);
			fail("mode(null) must throw");
		}
		catch (NullPointerException expected) {
		}
	}
	
	@Test
	public void tcpUrlDefaultsHostAndPort() {
		assertEquals("jdbc:h2:tcp://localhost:9092/db;IGNORECASE=TRUE", H2Url.tcp("db").ignoreCase(true).build());
		// Given a host but no port, the URL gets 9092.
		assertEquals("jdbc:h2:tcp://db.local:9092/db", H2Url.tcp("db.local", "db").build());
		assertEquals("jdbc:h2:tcp://localhost:9123/db", H2Url.tcp(9123, "db").build());
		assertEquals("jdbc:h2:tcp://db.local:9123/db", H2Url.tcp("db.local", 9123, "db").build());
	}
	
	@Test
	public void parseDropsOptionsAndRefusesOtherKinds() {
		// Everything from the first semicolon on is dropped.
		assertEquals("jdbc:h2:mem:test", H2Url.parse("jdbc:h2:mem:test;MODE=MySQL").build());
		assertEquals("jdbc:h2:tcp://db.local:9123/db", H2Url.parse("jdbc:h2:tcp://db.local:9123/db;MVCC=TRUE").build());
		
		try {
			H2Url.parse("jdbc:h2:file:./target/db");
			fail("a file URL must be refused");
		}
		catch (IllegalArgumentException expected) {
		}
	}
}
