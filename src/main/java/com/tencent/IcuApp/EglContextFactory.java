/*
 * Creates and destroys the EGL contexts a GLSurfaceView renders with. It requests an OpenGL ES 2
 * context that shares objects with no other context.
 */
package com.tencent.IcuApp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    private static int contextClientVersion = 0x3098; // EGL_CONTEXT_CLIENT_VERSION
    
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // Key-value pairs ending in EGL_NONE; the client version value of 2 is what makes ES 2
        // calls available in the context.
        int[] contextAttrs = {
        		contextClientVersion, 2,
                EGL10.EGL_NONE
        };

        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                contextAttrs);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
