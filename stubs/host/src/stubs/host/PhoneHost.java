/*
 * Stand-in for the phone's owner: the start command (stubs/host/start.sh). It starts the stand-in evidence server on a
 * data folder, lets Robolectric create the app's Application from the manifest, fills the phone's SMS, contacts, call
 * log and media store from a folder of plain files (stubs/phone: the second argument, else the data folder's phone/
 * subfolder where there is one, else stubs/phone/data), starts the launcher activity through Phone, prints the screen
 * and then takes commands from standard input, one a line (see the README):
 *   tap ID [N [ID]] (N: a row of a list or grid, a page of a pager, a seek bar's value; or the view ID in row N;
 *   ID after N: a view of the row) | longtap ID [N [ID]] | doubletap ID | drag LIST N M | touch ID FX FY (a touch at fractions of
 *   the view's width and height) | swipe ID X,Y X,Y ... | type ID TEXT | scroll LIST N | pull LIST | back | home | screenoff | return
 *   | camera [FILE] | wait [SECONDS] | sleep SECONDS | open ACTIVITY [KEY=VALUE|KEY=@LIST ...]
 *   | location LAT LNG DISTRICT ROAD [ADDRESS] | screenshot | outbox | quit
 */
package stubs.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

	public static void main(String[] args) throws Exception {
		System.setProperty("host.data", args.length > 0 ? args[0] : "target/host-data");
		File phoneData = new File(System.getProperty("host.data"), "phone");
		System.setProperty("host.phone", args.length > 1 ? args[1] : phoneData.isDirectory() ? phoneData.getPath() : "stubs/phone/data");
		Result result = new JUnitCore().run(Request.method(PhoneHost.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// the screen goes to standard output; what the app itself prints goes to standard error
		PrintStream screen = System.out;
		System.setOut(System.err);
		EvidenceServer server = EvidenceServer.start(new File(System.getProperty("host.data")));
		Phone phone = new Phone();
		try {
			PhoneData.install(new File(System.getProperty("host.phone")));
			phone.launch();
			screen.print(phone.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				screen.println("> " + line);
				if (line.equals("outbox")) {
					File outbox = server.outbox();
					screen.println(outbox.exists() ? new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8) : "(empty)");
					continue;
				}
				try {
					phone.command(line);
				} catch (Exception e) {
					screen.println("! " + e);
					phone.settle(1);
				}
				if (phone.isEmpty()) {
					screen.println("(the app has no screen left)");
					break;
				}
				screen.print(phone.screen());
			}
		} finally {
			phone.close();
			server.stop();
		}
	}
}
