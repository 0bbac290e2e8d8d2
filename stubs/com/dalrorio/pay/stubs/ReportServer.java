/*
 * Stand-in for the pay service's report server, which can't be had here: an HTTP server on
 * 127.0.0.1 that keeps and prints the query of each report it receives.
 */
package com.dalrorio.pay.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportServer {

	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	private final HttpServer server;
	
	
	/**
	 * Starts on a free port.
	 */
	public ReportServer() throws IOException {
		
		this.server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		this.server.createContext( "/", exchange -> {
			String query = URLDecoder.decode( exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8 );
			System.out.println( "report received: " + query );
			this.reports.add( query );
			exchange.sendResponseHeaders( 200, -1 );
			exchange.close();
		} );
		this.server.start();
	}
	
	
	/* 供 pay.report.url 使用的地址 */
	public  String  getUrl( ){
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/report";
	}
	
	
	/**
	 * The decoded query of the next report, or null when none arrives within timeoutMillis.
	 */
	public  String  takeReport( long timeoutMillis ) throws InterruptedException {
		return this.reports.poll( timeoutMillis, TimeUnit.MILLISECONDS );
	}
	
	
	public  void  stop( ){
		this.server.stop( 0 );
	}
}
