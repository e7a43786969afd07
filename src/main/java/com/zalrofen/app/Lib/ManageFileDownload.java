/*
 * Keeps a list of downloaded file names in Hawk and reconciles it with the download folder,
 * dropping a name once its file is missing.
 */
package com.zalrofen.app.Lib;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

public class ManageFileDownload
{
	public static void addfile(String filename)
	{
		ArrayList<String> names = new ArrayList<>();
		// Falls back to the empty list when nothing is stored yet; duplicates are not checked.
		names.addAll(Hawk.get(Varable.VarableLISTDownload,names));
		names.add(filename);
		Hawk.put(Varable.VarableLISTDownload, names);
	}

	public static Boolean isDownload(String filename)
	{
		if(new File(G.Dir_Download + "/" + filename).exists() == false)
		{
			Deletefilename(filename);
			return false;
		}

		return true;
	}

	public static void Deletefilename(String filename)
	{
		ArrayList<String> names = new ArrayList<>();
		names.addAll(Hawk.get(Varable.VarableLISTDownload,names));
		int index = -1;
		for (int i = 0; i < names.size(); i++)
		{
			// Keeps the last match, so each call removes at most one entry; the list is written
			// back even when nothing matched.
			if(filename.equals(names.get(i)))
			{
				index = i;
			}
		}
		if (index > -1)
		{
			names.remove(index);
		}
		Hawk.put(Varable.VarableLISTDownload, names);
	}
}
