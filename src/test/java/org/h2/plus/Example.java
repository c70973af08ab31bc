/*
 * Starts an H2 server under ./target/example and builds a TCP URL to its port with MySQL mode and
 * case-insensitive matching. It then creates a PERSON table, empties it, inserts two rows and
 * prints them in ID order. The server is stopped in finally, so it also stops when the database
 * work fails.
 */
package org.h2.plus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The library's start: runs an H2 TCP server, connects to it with a URL built by H2Url, and
 * stops the server again.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		H2Server server = H2Server.builder().baseDir("./target/example").build().start();
		
		try {
			System.out.println("Server port: " + server.getPort());
			
			String url = H2Url.tcp(server.getPort(), "example").mode(CompatibilityMode.MySQL).ignoreCase(true).build();
			System.out.println("URL: " + url);
			
			try (Connection connection = DriverManager.getConnection(url)) {
				connection.createStatement().execute("CREATE TABLE IF NOT EXISTS PERSON(ID INT PRIMARY KEY, NAME VARCHAR(50))");
				// The table can survive from an earlier run, and re-inserting IDs 1 and 2 would
				// break the primary key.
				connection.createStatement().execute("DELETE FROM PERSON");
				
				try (PreparedStatement insert = connection.prepareStatement("INSERT INTO PERSON(ID, NAME) VALUES(?, ?)")) {
					String[] names = { "Alice", "Bob" };
					
					for (int i = 0; i < names.length; i++) {
						// IDs start at 1: Alice gets 1 and Bob gets 2.
						insert.setInt(1, i + 1);
						insert.setString(2, names[i]);
						insert.executeUpdate();
					}
				}
				
				try (ResultSet rows = connection.createStatement().executeQuery("SELECT ID, NAME FROM PERSON ORDER BY ID")) {
					while (rows.next()) {
						System.out.println("Row: " + rows.getInt(1) + " " + rows.getString(2));
					}
				}
			}
			
			System.out.println("Parsed: " + H2Url.parse(url).build());
		}
		finally {
			server.stop();
		}
	}
}
