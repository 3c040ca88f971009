package host;

/**
 * Waits for a call to reach the engine stand-in: calls queued on the GL thread arrive later.
 */
public class EngineCalls {

	public static String await(String prefix) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			synchronized (NativeEngine.calls) {
				for (String call : NativeEngine.calls)
					if (call.startsWith(prefix))
						return call;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " in " + NativeEngine.calls);
	}
}
