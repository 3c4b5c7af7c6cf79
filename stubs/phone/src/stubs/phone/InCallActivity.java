/*
 * Stand-in for the phone's dialer during a call: answers Intent.ACTION_CALL (tel:NUMBER). The call is answered at
 * once: the call state goes to OFFHOOK through Robolectric's TelephonyManager (the application's, which services
 * share), with an outgoing row in the call log; leaving the screen (back) hangs up: the state goes to IDLE and the
 * row gets the call's length. The screen shows the number.
 */
package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

public class InCallActivity extends Activity {

	private String number;
	private long start;

	private TelephonyManager telephony() {
		return (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		number = getIntent().getData().getSchemeSpecificPart();
		TextView view = new TextView(this);
		view.setText("通话中 " + number);
		setContentView(view);
		start = System.currentTimeMillis();
		if (PhoneData.current != null) {
			PhoneData.current.calls.add(number, CallLog.Calls.OUTGOING_TYPE, start, 0, PhoneData.current.contacts.nameOf(number));
		}
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		if (PhoneData.current != null) {
			ContentValues values = new ContentValues();
			values.put("duration", (System.currentTimeMillis() - start) / 1000);
			PhoneData.current.calls.db.update("calls", values, "date = ?", new String[] { String.valueOf(start) });
		}
	}
}
