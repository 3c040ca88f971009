/**
 * Runs NativeEngine's resetter after each test: Robolectric resets only through shadow providers,
 * not the @Resetter of shadows listed in robolectric.properties.
 */
package host;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class NativeEngineReset implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		NativeEngine.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
