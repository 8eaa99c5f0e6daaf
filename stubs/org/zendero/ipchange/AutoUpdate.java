// Stand-in for the update check against the plug-in's download site, which can't be reached here.
package org.zendero.ipchange;

class AutoUpdate {
	AutoUpdate(IPChange plugin){
		System.out.println("[IPChange] AutoUpdate stand-in: no update is looked for.");
	}
}
