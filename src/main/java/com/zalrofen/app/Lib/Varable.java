/*
 * Holds the key under which Hawk stores the list of downloaded file names.
 */
package com.zalrofen.app.Lib;

public class Varable
{
	public static final String VarableLISTDownload     	    =	"listdownload";
}
