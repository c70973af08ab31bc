/*
 * Wraps an H2 TCP server with a builder that turns port, base directory, daemon and allow-others
 * settings into H2 command-line arguments for Server.createTcpServer. start and stop take one
 * shared lock, check the running state first and throw H2ServerException when it does not fit.
 * start also wraps a SQLException from the delegate. A port of zero makes build pick a free port
 * by briefly binding a socket.
 */
package org.h2.plus;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.h2.plus.exception.H2ServerException;
import org.h2.tools.Server;

/**
 * Support config H2 server 
 * 
 */
public class H2Server {

	/**
	 * Held by start, stop and isRunning, so a running check and the following start or stop act as
	 * one step per instance.
	 */
	private final Object lock = new Object();
	
	private Server delegate;
	
	public int getPort() {
		return this.delegate.getPort();
	}
	
	protected H2Server(@NonNull Server delegate) {
		this.delegate = delegate;
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * Returns this so a call such as H2Server.builder().build().start() can chain.
	 */
	public H2Server start() throws H2ServerException {
		synchronized(this.lock) {
			if (this.isRunning()) {
				throw new H2ServerException("Server is already running");
			}
			
			try {
				this.delegate.start();
			}
			catch (SQLException e) {
				throw new H2ServerException("Failed to start server", e);
			}
		}
		
		return this;
	}
	
	public H2Server stop() throws H2ServerException {
		synchronized(this.lock) {
			if (!this.isRunning()) {
				throw new H2ServerException("Server is not running");
			}
			
			this.delegate.stop();
		}
		
		return this;
	}
	
	public boolean isRunning() {
		synchronized(this.lock) {
			return this.delegate.isRunning(false);
		}
	}

	/**
	 * Build H2 server
	 *
	 */
	public static class Builder {
		
		private int port = 0;

		private String baseDir = "./data";
		
		private boolean allowOthers = false;
		
		private boolean daemon = false;
		
		public Builder port(int port) {
			this.port = port;
			return this;
		}
		
		public Builder baseDir(String baseDir) {
			this.baseDir = baseDir;
			return this;
		}
		
		public Builder allowOthers(boolean allowOthers) {
			this.allowOthers = allowOthers;
			return this;
		}
		
		public Builder daemon(boolean daemon) {
			this.daemon = daemon;
			return this;
		}
		
		public H2Server build() throws H2ServerException {
			// Zero is the default and means pick any free port, so builder().build() with no port
			// set asks detectFreePort for one.
			if (this.port == 0) {
				this.port = this.detectFreePort();
			}
			
			// With port 9092 and the other defaults the arguments are [-tcp, -tcpPort, 9092,
			// -baseDir, ./data]. Each enabled flag is appended after these.
			List<String> args = new ArrayList<String>();
			
			args.add("-tcp");
			
			args.add("-tcpPort");
			args.add(String.valueOf(this.port));
			
			args.add("-baseDir");
			args.add(this.baseDir);
			
			if (this.daemon) {
				args.add("-tcpDaemon");
			}
			
			if (this.allowOthers) {
				args.add("-tcpAllowOthers");
			}
			
			try {
				return new H2Server(Server.createTcpServer(args.toArray(new String[0])));
			}
			catch (SQLException e) {
				throw new H2ServerException("Failed to build H2 server", e);
			}
		}
		
		protected int detectFreePort() throws H2ServerException {
			// Binding port 0 lets the operating system choose an unused port. The socket closes
			// when the try block ends, so the port is only known to be free at that moment, not
			// when the H2 server later binds it.
			try (ServerSocket socket = new ServerSocket(0)) {
				int port = socket.getLocalPort();
				socket.setReuseAddress(true);
				
				return port;
			}
			catch (IOException e) {
				throw new H2ServerException("Failed to detect free port", e);
			}
		}
		
		protected Builder() {
		}
		
	}
}
