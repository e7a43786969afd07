/*
 * Reads every phone row from the contacts provider, sorted by display name, into ListNumber
 * objects and hands the whole list to a GetPhone callback on the calling thread before GetList
 * returns. When the query has no rows, it shows a short toast instead and the callback is not
 * called.
 */
package com.zalrofen.app.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactList {


    public static void GetList(Context context,GetPhone getPhone) {
        List<ListNumber> list=new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                ListNumber listNumber = new ListNumber();
                listNumber.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                // Spaces are stripped, so a number stored as "0912 345 6789" is kept as
                // "09123456789".
                listNumber.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", ""));
                list.add(listNumber);
            }
            cursor.close();
            // The cursor is closed before the callback runs, so the callback gets a finished list
            // and no open cursor.
            getPhone.Listphone(list);
        } else {
            cursor.close();
            Toast.makeText(context, "لیستی جهت نمایش وجود ندارد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once with the full list, and only when at least one row exists.
     */
    public interface GetPhone {
        void Listphone(List<ListNumber> listNumbers);
    }





}
