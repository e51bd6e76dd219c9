package com.melvira.dealer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.ShopServer;

/**
 * Robolectric with the shop server stand-in: one server for the whole run, shared by every sandbox
 * (its package is loaded outside the sandboxes), started before the app's ApiEndpoints reads api.base.
 * Every test of the project runs with it: Robolectric may hand a sandbox made for one runner to another.
 * The WeChat SDK is instrumented: its classes as shipped lack the stack map frames the JVM verifier
 * needs, and instrumenting writes them anew. After each test the app's calls in flight are answered
 * in it (Screens.finishCalls), not in the next one.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        ShopServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .addInstrumentedPackage("com.tencent.mm.opensdk")
                .build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Screens as this test's sandbox loaded it
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Screens.class.getName())
                    .getMethod("finishCalls").invoke(null);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
