/*
 * Pads StringBuffers with spaces up to their current capacity, so fixed-width header fields fill
 * their declared size.
 */
package com.mivaria.atr.function;

public class Function {

	public static void padUnix(StringBuffer str) {
		int n = str.capacity() - str.length();
		for (int i = 1; i <= n; i++){
		   str.append(' ');
		}
	}

	public static void padUnix(StringBuffer str, int largo) {
		int n = str.capacity() - str.length();
		for (int i = 1; i <= n && i<=largo; i++){
		   str.append(' ');
		}
	}

	public static void padAS400() {
		
		
	}

	public static void padSyBase() {
		
	}
	
}
