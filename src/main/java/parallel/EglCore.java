/*
 * Owns the EGL10 display, config, context and window surface for a GLTextureView that is held only
 * through a weak reference. Callers must set textureViewRef, configSpec and the requested channel,
 * depth and stencil sizes, then call start(), and only after that call createSurface(). start()
 * picks a config and creates the context, and it throws when any step fails. createSurface()
 * replaces any earlier surface with one built on the view's SurfaceTexture and makes it current.
 * It reports failure by returning false instead of throwing. destroySurface() unbinds and releases
 * the surface, and createSurface() calls it too.
 */
package parallel;

import android.graphics.SurfaceTexture;
import android.util.Log;

import com.dorbebex.vieweffect.glview.GLTextureView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglCore {
    public EGL10 egl;
    public EGLContext eglContext;
    public EGLConfig eglConfig;
    public EGLDisplay eglDisplay;
    public EGLSurface eglSurface;
    public WeakReference<GLTextureView> textureViewRef;
    public int clientVersion;
    public int redSize;
    public int greenSize;
    public int blueSize;
    public int alphaSize;
    public int depthSize;
    public int stencilSize;
    public int[] configSpec;

    /**
     * Returns 0 when the attribute query fails, so in the selection loop a failed depth or stencil
     * query only passes when the requested size is 0.
     */
    public static int getConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig, int attribute) {
        int[] value = new int[1];
        if (egl10.eglGetConfigAttrib(eglDisplay, eglConfig, attribute, value)) {
            return value[0];
        }
        return 0;
    }

    /**
     * Always throws after logging the calling thread id; the message reads like "createContext
     * failed: <error code>".
     */
    public static void throwEglException(int error, String message) {
        String fullMessage = message + " failed: " + error;
        long threadId = Thread.currentThread().getId();
        Log.e("EGLCore", "throwEglException tid=" + threadId + " " + fullMessage);
        throw new RuntimeException(fullMessage);
    }

    /**
     * Throws if start() has not set egl, eglDisplay and eglConfig; every other failure is reported
     * as a false return value.
     */
    public final boolean createSurface() {
        Log.w("EGLCore", "createSurface()  tid=" + Thread.currentThread().getId());
        if (egl == null) {
            throw new RuntimeException("egl not initialized");
        }
        if (eglDisplay == null) {
            throw new RuntimeException("eglDisplay not initialized");
        }
        if (eglConfig == null) {
            throw new RuntimeException("eglConfig not initialized");
        }
        // Releases any earlier surface first, so calling this again does not leave the old surface
        // bound or allocated.
        destroySurface();
        GLTextureView textureView = textureViewRef.get();
        if (textureView != null) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            EGLSurface createdSurface = null;
            try {
                // An IllegalArgumentException from EGL is logged and swallowed; the surface stays
                // null and the check below returns false.
                createdSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
            } catch (IllegalArgumentException e) {
                Log.e("EGLCore", "eglCreateWindowSurface", e);
            }
            eglSurface = createdSurface;
        } else {
            eglSurface = null;
        }
        // A null surface covers two cases, a view that has been collected and a failed creation;
        // both return false without throwing.
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            // 12299 is EGL_BAD_NATIVE_WINDOW
            if (egl.eglGetError() == 12299) {
                Log.e("EGLCore", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }
        // The same surface is bound for both drawing and reading, with the context created in
        // start().
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.w("EGLHelper", "eglMakeCurrent failed: " + egl.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * Does nothing when there is no live surface. Otherwise it first unbinds everything from the
     * current thread. It destroys the EGL surface only while the view is still reachable, and in
     * both cases it clears the field.
     */
    public final void destroySurface() {
        EGLSurface surface = eglSurface;
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (textureViewRef.get() != null) {
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
            eglSurface = null;
        }
    }

    public final void start() {
        Log.w("EGLCore", "start() tid=" + Thread.currentThread().getId());
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        egl = egl10;
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        eglDisplay = display;
        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // eglInitialize writes the major and minor EGL version into these two slots.
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // textureViewRef must be non-null here. If the view has already been collected, config and
        // context are nulled, and the context check below then throws.
        GLTextureView textureView = textureViewRef.get();
        if (textureView == null) {
            eglConfig = null;
            eglContext = null;
        } else {
            int[] configCount = new int[1];
            // Two-pass query: this call passes a null array only to count matching configs, and
            // the second call fills an array of exactly that size.
            if (!egl.eglChooseConfig(eglDisplay, configSpec, null, 0, configCount)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int count = configCount[0];
            if (count <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[count];
            if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, count, configCount)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            EGL10 currentEgl = egl;
            EGLDisplay currentDisplay = eglDisplay;
            EGLConfig chosenConfig;
            int index = 0;
            while (true) {
                if (index >= count) {
                    chosenConfig = null;
                    break;
                }
                EGLConfig config = configs[index];
                // Selection rule: depth and stencil must be at least the requested sizes, and red,
                // green, blue and alpha must match exactly; the first config in EGL's order that
                // passes wins. Example with a request of 8/8/8/8, depth 16, stencil 0: an RGBA8888
                // config with depth 24 is accepted, and an RGB565 config is skipped.
                int depth = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_DEPTH_SIZE);
                int stencil = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_STENCIL_SIZE);
                if (depth >= depthSize && stencil >= stencilSize) {
                    int red = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_RED_SIZE);
                    int green = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_GREEN_SIZE);
                    int blue = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_BLUE_SIZE);
                    int alpha = getConfigAttrib(currentEgl, currentDisplay, config, EGL10.EGL_ALPHA_SIZE);
                    if (red == redSize && green == greenSize && blue == blueSize && alpha == alphaSize) {
                        chosenConfig = config;
                        break;
                    }
                }
                index++;
            }
            if (chosenConfig == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            eglConfig = chosenConfig;
            // 12440 is EGL_CONTEXT_CLIENT_VERSION, 12344 is EGL_NONE
            eglContext = egl.eglCreateContext(eglDisplay, chosenConfig, EGL10.EGL_NO_CONTEXT, this.clientVersion == 0 ?
                    null : new int[]{12440, this.clientVersion, 12344});
        }
        // A missing context is turned into a thrown RuntimeException that carries the current
        // eglGetError code.
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            eglContext = null;
            throwEglException(egl.eglGetError(), "createContext");
        }
        Log.w("EGLCore", "createContext " + eglContext + " tid=" + Thread.currentThread().getId());
        // No surface exists yet after start; createSurface() must be called before rendering.
        eglSurface = null;
    }
}
