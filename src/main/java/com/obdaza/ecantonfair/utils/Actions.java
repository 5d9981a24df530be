/*
 * Action string constants for the contact message module; sender and receiver must use the same
 * value.
 */
package com.obdaza.ecantonfair.utils;

public class Actions {
	
	/**
	 * 信息模块
	 */
	public final static String ACTION_CONTACT_NEW_MSG = "com.obdaza.ecantonfair.contact.new_msg";
	
	public final static String ACTION_MSG_BEEN_RECEIVED = "com.obdaza.ecantonfair.contact.msg_been_received";
	
	
	
	
}
