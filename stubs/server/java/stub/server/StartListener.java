// Stand-in for the app's backend servers: surefire registers this listener, so the
// stand-in backend is up before the first test runs.
package stub.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		StubServer.start();
	}
}
