package com.zalrofen.app;

import static com.zalrofen.app.ReminderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.zalrofen.app.Activity.*;
import com.zalrofen.app.Broadcast.YaddashtAlarmReceiver;
import com.zalrofen.app.DataModel.*;
import com.zalrofen.app.Db.*;
import com.zalrofen.app.Fragment.TodayNoteFragment;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NotesGoalsTest {
    private final int[] day = day(1);

    private static RecyclerView notes(int count) {
        RecyclerView rv = Robolectric.buildActivity(YaddashtActivity.class).setup().get().findViewById(R.id.recyclerView);
        row(rv, count, 0);
        return rv;
    }

    private static String note(View row) {
        return text(row, R.id.name_tv) + " " + text(row, R.id.date_tv) + " " + text(row, R.id.time_tv);
    }

    private static AddYaddashtActivity form(Intent intent) {
        return Robolectric.buildActivity(AddYaddashtActivity.class, intent).setup().get();
    }

    @Test
    public void addEditAndDeleteANote() {
        StubServer.User user = login(2);
        YaddashtActivity list = Robolectric.buildActivity(YaddashtActivity.class).setup().get();
        Net.waitFor(() -> list.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.fab).performClick();
        AddYaddashtActivity form = form(shadowOf(list).getNextStartedActivity());
        type(form, R.id.mname_et, "تمدید");
        pickDate(form.findViewById(R.id.tvDate), day);
        pickTime(form.findViewById(R.id.set_time), 7, 5);
        form.findViewById(R.id.close).performClick();
        Net.waitFor(form::isFinishing);
        assertEquals(List.of("YaddashtAlarmReceiver@" + second(day, 7, 5)), alarmList());
        assertEquals(1, user.coins);
        RecyclerView rv = notes(1);
        assertEquals("تمدید " + persian(day) + " 7:05", note(rv.getChildAt(0)));

        menu(rv.getChildAt(0), R.id.edit_option);
        form = form(nextActivity());
        assertEquals("تمدید", text(form, R.id.mname_et));
        type(form, R.id.mname_et, "تمدید بدنه");
        pickTime(form.findViewById(R.id.set_time), 8, 30);
        form.findViewById(R.id.close).performClick();
        Net.waitFor(form::isFinishing);
        assertEquals(List.of("YaddashtAlarmReceiver@" + second(day, 8, 30)), alarmList());
        rv = notes(1);
        assertEquals("تمدید بدنه " + persian(day) + " 8:30", note(rv.getChildAt(0)));

        menu(rv.getChildAt(0), R.id.Delete_option);
        confirm();
        assertTrue(new YaddashtDb(ctx()).getAllData().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    private static FragmentActivity todayNotes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TodayNoteFragment()).commitNow();
        return host;
    }

    @Test
    public void todaysNotesAndTheReminderShowingTheNoteText() {
        login(0);
        FragmentActivity empty = todayNotes();
        Net.waitFor(() -> empty.findViewById(R.id.lyt_no_note).getVisibility() == View.VISIBLE);
        int[] today = day(0);
        new YaddashtDb(ctx()).insertDb(new Yaddasht(0, today[0], today[1], today[2], "23:59", "امروز"));
        int id = new YaddashtDb(ctx()).insertDb(new Yaddasht(0, day[0], day[1], day[2], "7:05", "فردا"));
        assertEquals("امروز", text(row(todayNotes().findViewById(R.id.mol_rc), 1, 0), R.id.name_tv));

        new YaddashtAlarmReceiver().setAlarm(ctx(), at(day, 7, 5), id);
        new YaddashtAlarmReceiver().onReceive(ctx(), alarmIntent(YaddashtAlarmReceiver.class));
        assertEquals("alarmNotif: یادآوری یادداشت فردا", notified());
        assertEquals("یادداشت", ShadowToast.getTextOfLatestToast());
    }

    private static HadafListActivity goals() {
        HadafListActivity list = Robolectric.buildActivity(HadafListActivity.class).setup().get();
        Net.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView_hadaf)).getAdapter() != null
                || list.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        return list;
    }

    private static void saveGoal(HadafActivity form) {
        ArrayList<View> found = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(found, "ثبت هدف", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Net.waitFor(form::isFinishing);
    }

    @Test
    public void addAndEditAGoal() {
        HadafListActivity list = goals();
        list.findViewById(R.id.fab).performClick();
        HadafActivity form = Robolectric.buildActivity(HadafActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(form, R.id.hadafname_et, "فروش آذر");
        type(form, R.id.hadafpay_et, "1000000");
        pickDate(form.findViewById(R.id.tvavvalDate), day(0));
        pickDate(form.findViewById(R.id.tvakharDate), day(9));
        saveGoal(form);
        assertEquals("ثبت شد", ShadowToast.getTextOfLatestToast());

        list = goals();
        View row = row(list.findViewById(R.id.recyclerView_hadaf), 1, 0);
        assertEquals("فروش آذر 1,000,000 ریال", text(row, R.id.hadafnametv) + " " + text(row, R.id.hadaftotaltv));
        menu(row, R.id.edit_option);
        form = Robolectric.buildActivity(HadafActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("1000000 " + persian(day(9)), text(form, R.id.hadafpay_et) + " " + text(form, R.id.tvakharDate));
        type(form, R.id.hadafpay_et, "2000000");
        saveGoal(form);
        Hadaf h = new HadafDb(ctx()).getAllData().get(0);
        assertEquals("فروش آذر 2000000 " + persian(day(9)), h.getName() + " " + h.getAmount() + " "
                + h.getfYear() + "/" + h.getfMonth() + "/" + h.getfDay());
    }

    private static int goal(String name) {
        Hadaf h = new Hadaf();
        h.setName(name);
        h.setAmount(1000000);
        int[] a = day(0), f = day(9);
        h.setaYear(a[3]); h.setaMonth(a[4]); h.setaDay(a[5]);
        h.setfYear(f[3]); h.setfMonth(f[4]); h.setfDay(f[5]);
        new HadafDb(ctx()).insertDb(h);
        for (Hadaf x : new HadafDb(ctx()).getAllData()) if (x.getName().equals(name)) return x.getId();
        throw new AssertionError(name);
    }

    private static void sell(View row, String amount) {
        row.findViewById(R.id.addsell).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.addsellet)).setText(amount);
        dialog.findViewById(R.id.addsellbtn).performClick();
    }

    @Test
    public void salesShowProgressAreListedAndDeleted() {
        int id = goal("فروش");
        View row = row(goals().findViewById(R.id.recyclerView_hadaf), 1, 0);
        sell(row, "2000000");
        assertEquals("مقدار وارد شده بیش از هدف می باشد", ShadowToast.getTextOfLatestToast());
        sell(row, "250000");
        row = row(goals().findViewById(R.id.recyclerView_hadaf), 1, 0);
        assertEquals("25 % ", text(row, R.id.darsad));
        assertEquals(250000, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());

        row.findViewById(R.id.forooshlist).performClick();
        Intent next = nextActivity();
        assertEquals(id, next.getIntExtra("idHadaf", 0));
        ForooshActivity sales = Robolectric.buildActivity(ForooshActivity.class, next).setup().get();
        View sale = row(sales.findViewById(R.id.forooshRec), 1, 0);
        assertEquals("250,000 ریال ", text(sale, R.id.name_tv));
        menu(sale, R.id.Delete_option);
        confirm();
        assertTrue(new TotalHadafDb(ctx()).getForoosh(id).isEmpty());
        assertEquals(View.VISIBLE, sales.findViewById(R.id.lyt_no_item).getVisibility());
    }

    @Test
    public void deletingAGoalDeletesItsSalesOnly() {
        int first = goal("اول");
        int second = goal("دوم");
        TotalHadafDb totals = new TotalHadafDb(ctx());
        for (int[] s : new int[][]{{second, 100}, {first, 200}, {first, 300}}) {
            Total t = new Total();
            t.setIdhadaf(s[0]);
            t.setMoney(s[1]);
            totals.insertDb(t);
        }
        RecyclerView rv = goals().findViewById(R.id.recyclerView_hadaf);
        int index = text(row(rv, 2, 0), R.id.hadafnametv).equals("اول") ? 0 : 1;
        menu(rv.getChildAt(index), R.id.Delete_option);
        confirm();
        assertEquals(1, new HadafDb(ctx()).getAllData().size());
        assertTrue(totals.getForoosh(first).isEmpty());
        assertEquals(100, totals.getForoosh(second).get(0).getMoney());
    }
}
