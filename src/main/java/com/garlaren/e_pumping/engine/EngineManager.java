/*
 * Lazily creates one UserEngine and one MyDemondEngine, caches each in a static field, and returns
 * the cached instance on every later call.
 */
package com.garlaren.e_pumping.engine;

public class EngineManager {
	
    private static UserEngine userEngine;//用户操作公用类
    private static MyDemondEngine myDemondEngine;

    public static UserEngine getUserEngine(){
    	if(userEngine==null)
    		userEngine=new UserEngine();
    	return userEngine;
    }

	public static MyDemondEngine getMyDemondEngine() {
		if(myDemondEngine==null)
			myDemondEngine=new MyDemondEngine();
		return myDemondEngine;
	}
}
