package host;

import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Robolectric's native runtime, loaded as its default loader does, then its cached JNI constants
 * set up once on the loading thread (the main thread, before the application is created).
 * The runtime fills those constants lazily on the first call that needs them, keeping the calling
 * thread's JNIEnv in one global that every caller overwrites; when two threads make that first
 * call at once (ImageLoader's three threads decoding their first pictures), one fills the
 * constants with the other's JNIEnv and the JVM aborts ("JniConstants: Class not found:
 * java/nio/ShortBuffer") or deadlocks at a safepoint. Registered for every test class and the
 * start command through META-INF/services; Robolectric picks it over its default.
 */
public class SerialNativeRuntimeLoader extends DefaultNativeRuntimeLoader {
    /**
     * Static, so the set-up happens at most once, whichever loader instance gets there first.
     */
    private static boolean constantsSet;

    @Override
    public synchronized void ensureLoaded() {
        // The runtime must be loaded before its native binding can be called.
        super.ensureLoaded();
        if (constantsSet) return;
        // Set before trying, so a failed attempt is logged once and never retried.
        constantsSet = true;
        try {
            // BitmapFactory.nativeIsSeekable reads a FileDescriptor's field through those constants.
            Method seekable = BitmapFactory.class.getDeclaredMethod("$$robo$$nativeIsSeekable$nativeBinding", FileDescriptor.class);
            seekable.setAccessible(true);
            // The descriptor has no open file: only the side effect of filling the constants is
            // wanted, and the result is ignored.
            seekable.invoke(null, new FileDescriptor());
        } catch (ReflectiveOperationException | LinkageError e) {
            // The failure is only logged; loading the runtime still succeeds.
            System.err.println("native runtime: JNI constants not set up ahead: " + e);
        }
    }
}
