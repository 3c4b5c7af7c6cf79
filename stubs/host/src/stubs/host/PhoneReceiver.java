/*
 * Stand-in for the phone's delivery of broadcasts to the receivers an app registered (over Robolectric's
 * ShadowBroadcastReceiver): a receiver gets the context it was registered on, as on Android (an activity's receivers
 * get the activity; Phone notes who registered what), where Robolectric gives the sender's context; and a copy of the
 * broadcast's intent, handed over as Android does (Phone.handedOver), where Robolectric gives the sender's own objects.
 * robolectric.properties installs it for every run.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(BroadcastReceiver.class)
public class PhoneReceiver extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver receiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == receiver && wrapper.context != null) {
				context = wrapper.context;
				break;
			}
		}
		super.onReceive(context, Phone.handedOver(intent), abort);
	}
}
