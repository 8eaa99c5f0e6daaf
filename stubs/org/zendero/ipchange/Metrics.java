// Stand-in for the plug-in statistics service, which can't be reached here.
package org.zendero.ipchange;

import java.io.IOException;

class Metrics {
	Metrics(IPChange plugin) throws IOException {
	}

	void start(){
		System.out.println("[IPChange] Metrics stand-in: no statistics are sent.");
	}
}
