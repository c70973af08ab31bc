/*
 * Builds H2 JDBC URLs for in-memory and TCP databases, and reads such URLs back into builders.
 * Static factories return a MemoryBuilder or a TcpBuilder. The shared Builder records settings in
 * insertion order and joins the schema and each KEY=value with semicolons. Each subclass then puts
 * its scheme in front, plus host and port for TCP.
 */
package org.h2.plus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

/**
 * Support generate h2 url memory and h2 url tcp
 * 
 *
 */
public class H2Url {
	
	public static Builder parse(String url) {
		Matcher matcher;
		
		// The schema is everything after "mem:" up to the first semicolon, and it must not be
		// empty.
		if ((matcher = Pattern.compile("^jdbc:h2:mem:([^;]+)").matcher(url)).find()) {
			return memory(matcher.group(1));
		}
		else if ((matcher = Pattern.compile("^jdbc:h2:tcp://([^:]+):([0-9]+)/([^;]+)").matcher(url)).find()) {
			return tcp(matcher.group(1), Integer.valueOf(matcher.group(2)), matcher.group(3));
		}
		else {
			throw new IllegalArgumentException("Failed to parse URL: " + url);
		}
	}
	
	protected static final String MEMORY_SCHEME = "jdbc:h2:mem:";
	protected static final String TCP_SCHEME = "jdbc:h2:tcp://";
	
	protected static final String DEFAULT_HOST = "localhost";
	/**
	 * Used by the tcp factories that take no port argument.
	 */
	protected static final int DEFAULT_PORT = 9092;
	
	public static Builder memory(String schema) {
		return new MemoryBuilder(schema);
	}
	
	public static Builder tcp(String schema) {
		return tcp(DEFAULT_HOST, DEFAULT_PORT, schema);
	}
	
	public static Builder tcp(String host, String schema) {
		return tcp(host, DEFAULT_PORT, schema);
	}
	
	public static Builder tcp(int port, String schema) {
		return tcp(DEFAULT_HOST, port, schema);
	}
	
	public static Builder tcp(String host, int port, String schema) {
		return new TcpBuilder(host, port, schema);
	}
	
	protected H2Url() {
	}
	
	/**
	 * Build h2 url.
	 *
	 */
	public static class Builder {
		
		private String schema;
		
		protected Builder(String schema) {
			this.schema = schema;
		}
		
		/**
		 * Support custom h2 url with options
		 */
		private Map<String, Object> params = new LinkedHashMap<String, Object>();
		
		/**
		 * Every setter stores its value under a fixed H2 key in a LinkedHashMap. Setting a key
		 * twice keeps its first position in the URL but the last value.
		 */
		public Builder init(String value) {
			this.params.put("INIT", value); 
			
			return this;
		}
		
		public Builder databaseToUpper(boolean value) {
			this.params.put("DATABASE_TO_UPPER", value);
			
			return this;
		}
		
		public Builder dbCloseDelay(int value) {
			this.params.put("DB_CLOSE_DELAY", value);
			
			return this;
		}
		
		public Builder ignoreCase(boolean value) {
			this.params.put("IGNORECASE", value);
			
			return this;
		}
		
		public Builder lockTimeout(int value) {
			this.params.put("LOCK_TIMEOUT", value);
			
			return this;
		}
		
		/**
		 * The enum name is written unchanged, so CompatibilityMode.MySQL gives MODE=MySQL. A null
		 * argument is rejected by the Lombok check.
		 */
		public Builder mode(@NonNull CompatibilityMode value) {
			this.params.put("MODE", value.name());
			
			return this;
		}
		
		public Builder mvcc(boolean value) {
			this.params.put("MVCC", value); 
			
			return this;
		}
		
		public Builder traceLevelFile(int value) {
			this.params.put("TRACE_LEVEL_FILE", value);
			
			return this;
		}
		
		public Builder traceLevelSystemOut(int value) {
			this.params.put("TRACE_LEVEL_SYSTEM_OUT", value);
			
			return this;
		}
		
		/**
		 * For example, memory("test").databaseToUpper(false).dbCloseDelay(-1) joins to
		 * "test;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1". With no settings the result is just
		 * the schema.
		 */
		public String build() {
			List<String> queries = new ArrayList<String>();
			
			queries.add(this.schema);
			
			for (Map.Entry<String, Object> entry : this.params.entrySet()) {
				String value = String.valueOf(entry.getValue());
				
				// Booleans print as true or false and are upper-cased to TRUE or FALSE. Integers
				// and strings are written as printed.
				if (entry.getValue() instanceof Boolean) {
					value = value.toUpperCase();
				}
				
				queries.add(entry.getKey() + "=" + value);
			}
			
			return String.join(";", queries);
		}
	}
	
	public static class MemoryBuilder extends Builder {
		
		protected MemoryBuilder(String schema) {
			super(schema);
		}
		
		@Override
		public String build() {
			return MEMORY_SCHEME + super.build();
		}
	}
	
	public static class TcpBuilder extends Builder {
		
		private String host;
		
		private int port;
		
		protected TcpBuilder(String host, int port, String schema) {
			super(schema);
			
			this.host = host;
			this.port = port;
		}
		
		@Override
		public String build() {
			return TCP_SCHEME + this.host + ":" + this.port + "/" + super.build();
		}
	}
}
