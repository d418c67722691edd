/*
 * Prints a message to standard output after a fixed marker prefix.
 */
package com.ellaza.tangjiu.app.util;

public class OurSystem {
	public static void out(String str)
	{
		System.out.println("----qingke----"+str);
	}
}
