/*
 * Holds four text fields, User, System, IOW and IRQ, set directly or by the four-argument
 * constructor, with no parsing or checks.
 */
package com.jalnonix.app.task.model;

public class AbCPUInfo {

	  public String User;
	  
	  public String System;
	  
	  public String IOW;
	  
	  public String IRQ;

	public AbCPUInfo() {
	    super();
	  }
	
	  public AbCPUInfo(String user, String system, String iOW, String iRQ) {
	    super();
	    User = user;
	    System = system;
	    IOW = iOW;
	    IRQ = iRQ;
	 }

}
