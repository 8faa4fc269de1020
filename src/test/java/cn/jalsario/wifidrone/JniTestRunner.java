package cn.jalsario.wifidrone;

import cn.jalsario.wifidrone.signal.SignalUtility;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the app's JNI half loaded once for the JVM, as once for a device's
 * process: the JVM lets a native library into one class loader only, and each of Robolectric's
 * sandboxes (legacy and native graphics) has its own. SignalUtility comes from the JVM's own.
 */
public class JniTestRunner extends RobolectricTestRunner {
    public JniTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Loading SignalUtility from the parent loader binds its native methods once for all
        // sandboxes; its statics are shared too, so tests reset them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(SignalUtility.class.getName()).build();
    }
}
