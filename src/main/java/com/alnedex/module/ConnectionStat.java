/*
 * Abstract callbacks, each taking an action name, that subclasses implement to hear when a
 * connection begins, fails, succeeds or ends.
 */
package com.alnedex.module;

public abstract class ConnectionStat {   
	
	public abstract void beginConnect(String actionName);
	public abstract void failed(String actionName);
	public abstract void sucessfull(String actionName);
	public abstract void endConnect(String actionName);
	
}
