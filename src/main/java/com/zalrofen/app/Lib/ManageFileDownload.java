package com.zalrofen.app.Lib;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

public class ManageFileDownload
{
	/**
	 * Appends without a duplicate check, so the same name can be stored more than once.
	 */
	public static void addfile(String filename)
	{
		ArrayList<String> al = new ArrayList<>();
		// Hawk returns the empty list passed in when nothing is stored under the key.
		al.addAll(Hawk.get(Varable.VarableLISTDownload,al));
		al.add(filename);
		Hawk.put(Varable.VarableLISTDownload, al);
	}

	public static Boolean isDownload(String filename)
	{
		// The file on disk decides; a missing file also drops its name from the stored list.
		if(new File(G.Dir_Download + "/" + filename).exists() == false)
		{
			Deletefilename(filename);
			return false;
		}

		return true;
	}

	public static void Deletefilename(String filename)
	{
		ArrayList<String> al = new ArrayList<>();
		al.addAll(Hawk.get(Varable.VarableLISTDownload,al));
		// Only the last matching index is removed, and the list is saved even if nothing matched.
		int num = -1;
		for (int i = 0; i < al.size(); i++)
		{
			if(filename.equals(al.get(i)))
			{
				num = i;
			}
		}
		if (num > -1)
		{
			al.remove(num);
		}
		Hawk.put(Varable.VarableLISTDownload, al);
	}
}
