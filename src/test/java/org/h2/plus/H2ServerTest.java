/*
 * Checks the server lifecycle. A port is known before start, and a started server answers SELECT 1
 * over TCP. start and stop each throw H2ServerException when the server is already in that state.
 */
package org.h2.plus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.plus.exception.H2ServerException;
import org.junit.Test;

public class H2ServerTest {

	@Test
	public void serverStartsServesAndStops() throws Exception {
		H2Server server = H2Server.builder().baseDir("./target/h2-server-test").daemon(true).build();
		
		assertTrue(server.getPort() > 0);
		
		server.start();
		try {
			assertTrue(server.isRunning());
			
			try (Connection connection = DriverManager.getConnection(H2Url.tcp(server.getPort(), "servertest").build())) {
				assertTrue(connection.createStatement().executeQuery("SELECT 1").next());
			}
			
			try {
				server.start();
				fail("a second start must throw");
			}
			catch (H2ServerException expected) {
			}
		}
		finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			server.stop();
		}
		
		assertFalse(server.isRunning());
		
		try {
			server.stop();
			fail("a stop when stopped must throw");
		}
		catch (H2ServerException expected) {
		}
	}
}
