/*
 * Keeps one shared JAX-RS WebTarget for the item data-source service, built lazily from the
 * configured "item.ds.url".
 */
package com.weltedex.resource.utils;

import com.weltedex.common.framework.config.ConfigHelper;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

/**
 *
 * @Package： com.weltedex.resource.utils
 * @FileName： RestClient.java
 * @Description： 数据项数据源 REST 客户端
 */
public class RestClient {

	private static WebTarget itemDsWebTarget;
	
	/**
	 * Synchronized so concurrent first calls build only one Client; later calls return the cached
	 * target.
	 */
	public static synchronized WebTarget getItemDsWebTarget(){
		if(itemDsWebTarget == null) {
			Client client = ClientBuilder.newBuilder().build();
			itemDsWebTarget = client.target(ConfigHelper.getValue("item.ds.url"));
		}
		return itemDsWebTarget;
	}
	
}
