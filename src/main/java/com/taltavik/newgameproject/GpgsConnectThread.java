/*
 * Connects to Play Games on its own thread when the stored "shouldConnectGPGS" flag is true or
 * fewer than four sessions have run; status code 3 stores false.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.gpgs.GPGS;

public final class GpgsConnectThread extends Thread{

@Override
public void run(){
	
	if(Boolean.parseBoolean(Storage.getValue("shouldConnectGPGS", "true"))||ExtensionManager.sessionCount<4){
	System.out.print("connecting. gpgs...................");
	int statusCode=GPGS.connect();
	System.out.print("status code is...................."+statusCode);
	if(statusCode==3){
		Storage.save("shouldConnectGPGS", "false");
	}
	}
}
}
