/*
 * Shows the device's phone contacts in a vertical RecyclerView: onCreate sets up the list, then
 * asks ContactList for the entries and wraps them in a PhoneAdapter inside the callback.
 * ContactList calls back synchronously, so the adapter is attached before onCreate returns; with
 * no contacts, no adapter is attached.
 */
package com.zalrofen.app.Utils;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class ContactsActivity extends AppCompatActivity {
    RecyclerView contact_listView;
    PhoneAdapter phoneAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        contact_listView=findViewById(R.id.contact_listView);
        contact_listView.setLayoutManager(new LinearLayoutManager(this));
        ContactList.GetList(this, new ContactList.GetPhone() {
            @Override
            public void Listphone(List<ListNumber> listNumbers) {
                phoneAdapter=new PhoneAdapter(ContactsActivity.this, listNumbers);
                contact_listView.setAdapter(phoneAdapter);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
