/*
 * Robolectric tests that drive the SMS screen and the SmsSender service it starts. Before each
 * test, agent stores a token, name and family in the "shtoken" preferences, grants SEND_SMS and
 * registers a proxy "isms" binder, so SmsManager finds a phone that can send. Each test builds
 * SmsActivity, sometimes with DraftSmsActivity, presses its views and takes the service intent the
 * screen started. send runs SmsSender with that intent and waits until SmsManager's shadow records
 * a message. sent then turns the message into one "number|text" string for comparison.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.telephony.ISms;
import com.zalrofen.app.Activity.DraftSmsActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Utils.SmsSender;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * Expected tail of every greeted message, separator included; the name and family that agent
     * stores appear in it.
     */
    static final String SIGN = " ، با احترام رضا کریمی نماینده بیمه.";
    Application app;

    @Before
    public void agent() {
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place before any activity is built
        // and reads them during setup.
        app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit()
                .putString("token", "t").putString("name", "رضا").putString("family", "کریمی").commit();
        // With the permission granted, pressing submit starts the service instead of asking for
        // permission; the last test revokes it to check the other path.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // a phone with SMS: the telephony service SmsManager asks for the subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? (Object) 1 : m.getReturnType() == boolean.class ? false : null));
    }

    /**
     * Inserts one customer row through a new DbHelper, with every other column zero or empty
     * except one fixed text column. Call it before building SmsActivity, because the screen loads
     * its list during setup.
     */
    static void customer(String name, String gender, String mobile) {
        new DbHelper(RuntimeEnvironment.getApplication()).insertDb(new Data(0, name, gender, 0, 0, 0, 0, 0, 0, mobile, "", 0,
                "بدنه", "", 0, "", "", 0, 0, 0, "", 0, "", "", "", 0, 0, "", 0, 0, 0));
    }

    /** Runs the SmsSender service the screen started, as Android would, and returns the SMS manager. */
    static ShadowSmsManager send(Intent started) {
        // Fails at once if the screen started any service other than SmsSender.
        assertEquals(SmsSender.class.getName(), started.getComponent().getClassName());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Both last-sent records are cleared, so the wait below cannot be met by a message left
        // from an earlier send.
        sms.clearLastSentMultipartTextMessageParams();
        sms.clearLastSentTextMessageParams();
        // Mirrors what the system does with a started service: build it with the intent, create
        // it, then startCommand with flags 0 and start id 1.
        Robolectric.buildService(SmsSender.class, started).create().startCommand(0, 1);
        // The send can finish after startCommand returns, so this waits until the shadow holds
        // either a multipart or a single-part message.
        Net.waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null || sms.getLastSentTextMessageParams() != null);
        return sms;
    }

    /** "number|text" of the last SMS. */
    static String sent(ShadowSmsManager sms) {
        // A multipart message comes first, and its parts are joined with no separator, so a text
        // split into parts "ab" and "c" gives "number|abc", the same as the unsplit text.
        ShadowSmsManager.TextMultipartParams m = sms.getLastSentMultipartTextMessageParams();
        return m != null ? m.getDestinationAddress() + "|" + String.join("", m.getParts())
                : sms.getLastSentTextMessageParams().getDestinationAddress() + "|" + sms.getLastSentTextMessageParams().getText();
    }

    @Test
    public void chosenCustomersGetTheGreetedSignedText() {
        customer("علی", "آقا", "09120000001");
        customer("سارا", "خانم", "09120000002");
        // setup() takes the activity through create, start and resume, which fills the customer
        // list from the database.
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.selectall)).setChecked(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without measure and layout, the RecyclerView creates no row views, and getChildAt and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick(); // سارا is left out
        // rows scrolled into view show their own choice: the row reused for علی, a new one for سارا
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(0), fresh = list.getAdapter().createViewHolder(list, 0);
        // Binding the holder laid out at position 0 to item 1, and a new holder to item 0, copies
        // what scrolling does. The background must follow each item's choice, not what the holder
        // showed before.
        list.getAdapter().bindViewHolder(reused, 1);
        list.getAdapter().bindViewHolder(fresh, 0);
        // Blue marks a chosen customer and white one that is not chosen.
        assertEquals(Color.parseColor("#74b9ff"), ((ColorDrawable) reused.itemView.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) fresh.itemView.getBackground()).getColor());
        ((EditText) activity.findViewById(R.id.input_text)).setText("سررسید قسط بیمه شما نزدیک است");
        activity.findViewById(R.id.btn_submit).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        // Only the customer still chosen after the click is carried in the phone extra.
        assertEquals("09120000001", started.getStringExtra(SmsSender.EXTRA_PHONE));
        ShadowSmsManager sms = send(started);
        // the greeting makes the one-part text longer than one SMS: it must arrive whole
        assertEquals("09120000001|با سلام ، آقای علی\n سررسید قسط بیمه شما نزدیک است" + SIGN, sent(sms));
        // The screen closes itself once it has handed the work to the service.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNumberPassedInGetsTheDraftWithoutGreetingOrSignature() {
        // With this preference at 0, the test expects the text to go out with no greeting and no
        // signature.
        app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putInt("turnoffnamayande", 0).commit();
        // The screen opens with a number already given and a message extra that is a single space.
        Intent open = new Intent(app, SmsActivity.class).putExtra("phone", "09123334444").putExtra("msg", " ");
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class, open).setup().get();
        // The click handler is called directly, with a null view.
        activity.opendraft(null);
        // The draft screen is started for a result, so its choice comes back only through
        // receiveResult below.
        Intent draft = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DraftSmsActivity.class.getName(), draft.getComponent().getClassName());

        DraftSmsActivity drafts = Robolectric.buildActivity(DraftSmsActivity.class, draft).setup().get();
        ListView list = drafts.findViewById(R.id.draftlist);
        // Picks the draft at position 2; choosing it closes the draft screen.
        list.performItemClick(null, 2, 2);
        assertTrue(drafts.isFinishing());
        // Delivers the draft screen's result code and intent to the SMS screen, as the system
        // would after finish().
        shadowOf(activity).receiveResult(draft, shadowOf(drafts).getResultCode(), shadowOf(drafts).getResultIntent());
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowSmsManager sms = send(shadowOf(app).getNextStartedService());
        assertEquals("09123334444|سال روز تولدتان را صمیمانه تبریک میگوییم", sent(sms));
    }

    @Test
    public void nothingIsSentWithoutTextRecipientOrPermission() {
        customer("علی", "آقا", "09120000001");
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        // With the text empty, the first check fails before any recipient is looked at.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("متن پیام را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_text)).setText("سلام");
        CheckBox all = activity.findViewById(R.id.selectall);
        // Ticking and then unticking select-all clears every choice, so the text is there but no
        // recipient is.
        all.setChecked(true);
        all.setChecked(false);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("شماره را وارد کنید یا مشتری انتخاب کنید", ShadowToast.getTextOfLatestToast());

        // Without SEND_SMS, submit asks for the permission and starts no service.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        all.setChecked(true);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
