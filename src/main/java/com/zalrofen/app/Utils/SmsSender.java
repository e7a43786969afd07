package com.zalrofen.app.Utils;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A basic class of sending SMS to multiple receivers. The logic of sending text
 * SMS: if the text is below limit, then send as single text SMS; if it is over
 * limit, then divide the text into multiple text SMS, but send them in a batch
 * as multipart SMS. To keep track whether each text message is sent or delivered
 * successfully, pending intents broadcasting a "sent" and a "delivered" action
 * are attached to the messages.
 */
public class SmsSender extends IntentService
{

	/**
	 * Intent extra keys and values
	 */
	public static final String			EXTRA_PHONE				= "extra.phone";
	public static final String			EXTRA_MSG				= "extra.msg";
	public static final String		INTENT_SENT_MESSAGE		= "smssender.message.sent";
	public static final String		INTENT_DELIVERED_MESSAGE	= "smssender.message.delivered";
	ArrayList<String>	newparts;
	public static final	String	EXTRA_NAME		= "extra.name";

	/**
	 * Constructor
	 */
	public SmsSender()
	{
		super("SmsSender");
	}

	/**
	 * Handle the intent for sending SMS
	 */
	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if (intent == null)
			return;

		String phone = intent.getStringExtra(EXTRA_PHONE);
		String msg = intent.getStringExtra(EXTRA_MSG);
		String name= intent.getStringExtra(EXTRA_NAME);
		sendSms(phone, msg,name);
	}

	/**
	 * Kept as a field so a recipient with no matching name token reuses the last name read for an
	 * earlier recipient.
	 */
	String tempName="";

	/**
	 * Divide SMS into multiple messages and send them as a batch
	 */
	private void sendSms(final String phone, final String msg, String name)
	{
		SmsManager sm = SmsManager.getDefault();
		ArrayList<String> parts = sm.divideMessage(msg);
		// Each PendingIntent gets its own request code from IDGenerator. Without this, an equal
		// Intent with the same code would return the broadcast already registered rather than a
		// new one.
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, IDGenerator.nextValue(), new Intent(INTENT_DELIVERED_MESSAGE), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, IDGenerator.nextValue(), new Intent(INTENT_SENT_MESSAGE), PendingIntent.FLAG_IMMUTABLE);

		// Which branch runs depends on the unprefixed message. A greeting can make a one-part
		// text longer, so the greeted text goes out as multipart (one part stays a plain SMS).
		if (parts.size() > 1)
		{
			ArrayList<PendingIntent> deliveredPIs = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();

			// The multipart API takes one sent and one delivered intent per part, so the same two
			// intents are repeated once for each part.
			for (String part : parts)
			{
				deliveredPIs.add(deliveredPI);
				sentPIs.add(sentPI);
			}
			// Phone and name must be non-null ";"-separated lists. The nth name goes with the nth
			// phone. StringTokenizer skips empty entries, so "a;;b" yields two tokens.
			StringTokenizer phoneTokenizer= new StringTokenizer(phone,";");
			StringTokenizer nameTokenizer= new StringTokenizer(name,";");
			while(phoneTokenizer.hasMoreElements()) {
				String phoneNumber= (String) phoneTokenizer.nextElement();
				if (nameTokenizer.hasMoreElements()) {
					tempName = (String) nameTokenizer.nextElement();
				}
				if (!tempName.isEmpty()) {
					// The greeting makes the text longer, so it is divided again rather than
					// reusing parts.
					newparts = sm.divideMessage("با سلام ، " + tempName + " " + msg);
					if (phoneNumber.length() > 0)
						sm.sendMultipartTextMessage(phoneNumber, null, newparts, sentPIs, deliveredPIs);
				}else{
					if (phoneNumber.length() > 0)
						sm.sendMultipartTextMessage(phoneNumber, null, parts, sentPIs, deliveredPIs);
				}
			}
		}
		else
		{
			StringTokenizer phoneTokenizer= new StringTokenizer(phone,";");
			StringTokenizer nameTokenizer= new StringTokenizer(name,";");
			while(phoneTokenizer.hasMoreElements()) {
				String pn= (String) phoneTokenizer.nextElement();
				if (nameTokenizer.hasMoreElements()) {
					tempName = (String) nameTokenizer.nextElement();
				}
				if (!tempName.isEmpty()) {
					newparts = sm.divideMessage("با سلام ، " + tempName + " " + msg);
					if (pn.length() > 0)
						sm.sendMultipartTextMessage(pn, null, newparts, new ArrayList<>(Collections.nCopies(newparts.size(), sentPI)), new ArrayList<>(Collections.nCopies(newparts.size(), deliveredPI)));
				}else{
					if (pn.length() > 0)
						sm.sendTextMessage(pn, null, parts.get(0), sentPI, deliveredPI);
				}
			}
		}
	}

	/**
	 * A shortcut to send SMS
	 *
	 * @param ctxt
	 * @param phone
	 * @param msgBody
	 * @param name
	 */
	public static void startSmsSender(final Context ctxt, final String phone, final String msgBody, String name)
	{
		Intent intent = new Intent(ctxt, SmsSender.class);

		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_MSG, msgBody);
		intent.putExtra(EXTRA_NAME,name);
		ctxt.startService(intent);
	}

	/**
	 * An utility class to generate ID
	 */
	static class IDGenerator
	{
		/**
		 * Starts at 0. Each sendSms call takes two values.
		 */
		static AtomicInteger	counter	= new AtomicInteger();

		static int nextValue()
		{
			return counter.getAndIncrement();
		}
	}
}
