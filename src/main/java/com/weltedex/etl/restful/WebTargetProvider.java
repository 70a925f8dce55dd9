/*
 * Builds JAX-RS web targets for a REST service from an ip, port and server context name. All
 * targets share one lazily created client. The two-argument overload passes "datanode" as the
 * server, and the three-argument one fills the template and reuses the client.
 */
package com.weltedex.etl.restful;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.ClientProperties;

public class WebTargetProvider {
	
	private static String URL = "http://[ip]:[port]/[server]/rest/";//链接模板
	/**连接超时设置*/
	public final static Integer DEFAULT_TIME_OUT = 60 * 60 * 1000;//默认1小时
	/**共享的通讯客户端*/
	private static Client client;


	
	/**
	 * 获取通讯对象客户端
	 * @param ip
	 * @param port
	 * @return
	 */
	public static WebTarget getWebResource(String ip,String port){
		return getWebResource(ip, port, "datanode");
	}

	/**
	 * 获取通讯对象客户端, with the server's context name in the path
	 */
	public static WebTarget getWebResource(String ip,String port,String server){
		
		String url = URL.replace("[ip]", ip).replace("[port]", port).replace("[server]", server);
		synchronized (WebTargetProvider.class) {
			// The class lock makes the null check and creation atomic, so racing first calls build
			// only one client; both timeouts are 3,600,000 ms.
			if (client == null) {
				client = ClientBuilder.newClient();
				// 设置连接超时时间
				client.property(ClientProperties.CONNECT_TIMEOUT, DEFAULT_TIME_OUT);
				client.property(ClientProperties.READ_TIMEOUT, DEFAULT_TIME_OUT);
			}
		}
		return client.target(url);
	}



}
