/*
 * Program entry point that starts the embedded Jetty server through the DeveloperStartJetty
 * singleton.
 */
package main;

import com.weltedex.common.main.DeveloperStartJetty;

public class StartServer {

	public static void main(String[] args) throws Exception {
		DeveloperStartJetty.getInstance().startJetty();
	}
}
