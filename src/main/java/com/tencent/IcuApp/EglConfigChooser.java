/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView that renders with OpenGL ES 2.
 * chooseConfig asks EGL for every configuration with at least 4 bits per colour channel and ES 2
 * support, first only to count them and then to fetch them. findMatchingConfig returns the first
 * of these whose sizes fit the constructor's request. Every attribute read goes through
 * getConfigAttrib and its shared one-element buffer. printConfig queries a long attribute list and
 * drains EGL's error state for any attribute the driver rejects.
 */
package com.tencent.IcuApp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static int es2RenderableBit = 4; // EGL_OPENGL_ES2_BIT
	
    /**
     * Attribute-value pairs ending in EGL_NONE. eglChooseConfig treats the colour sizes as lower
     * bounds, so 8-bit-per-channel configurations also qualify.
     */
    private static int[] configSpec = {
	// @formatter:off
	EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE,
	es2RenderableBit,
	EGL10.EGL_NONE
	// @formatter:on
	};
    /**
     * Reused by every getConfigAttrib call, so each value must be read before the next query.
     */
    private int[] attribValue = new int[1];
    /**
     * Requested sizes: red, green, blue and alpha must match exactly, while depth and stencil are
     * minimums.
     */
    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int stencilSize;

    public EglConfigChooser(int redSize, int greenSize, int blueSize,
            int alphaSize, int depthSize, int stencilSize) {
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        // Get the number of minimally matching EGL configurations
        int[] num_config = new int[1];
        // With a null array, EGL only reports in num_config how many configurations match.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);

        int numConfigs = num_config[0];

        // No match throws instead of returning null, so a display without a fitting configuration
        // fails here.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        // Allocate then read the array of minimally matching EGL configs
        EGLConfig[] configs = new EGLConfig[numConfigs];
        // The second call fills the array, which is sized to the count just obtained.
        egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config);

        // Now return the "best" one
        return findMatchingConfig(egl, display, configs);
    }

    public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs) {
        // Checks configurations in the order EGL returned them and keeps the first fit. Example:
        // for a request of 5,6,5,0 with depth 16 and stencil 0, an 8,8,8,8 configuration with
        // depth 24 is skipped, and a 5,6,5,0 configuration with depth 24 is returned.
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= depthSize) && (s >= stencilSize)) {
                int r = getConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == redSize) && (g == greenSize) && (b == blueSize)
                        && (a == alphaSize)) {
                    return config;
                }
            }
        }
        // Returns null when no configuration fits exactly, even though chooseConfig found
        // minimally matching ones.
        return null;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) {

        // A failed query yields defaultValue. Callers pass 0, so an unreadable depth passes only
        // when depthSize is 0 or less.
        if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
            return attribValue[0];
        }
        return defaultValue;
    }

    @SuppressWarnings("unused")
    private void printConfigs(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            printConfig(egl, display, config);
        }
    }

    private void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Parallel to names: both arrays are indexed by the same i, so an entry added or removed
        // in one must change at the same position in the other.
        int[] attributes = {EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL_PRESERVED_RESOURCES
                EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE, EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE, 0x3039, // EGL_BIND_TO_TEXTURE_RGB
                0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                0x303B, // EGL_MIN_SWAP_INTERVAL
                0x303C, // EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
                0x3042 // EGL_CONFORMANT
        };
        String[] names = {"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES",
                "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT"};
        int[] value = new int[1];
        for (int i = 0; i < attributes.length; i++) {
            int attribute = attributes[i];
            String name = names[i];
            // A successful query discards the value. On failure, eglGetError is called until it
            // reports EGL_SUCCESS, so a rejected attribute leaves no pending error for later EGL
            // calls.
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            } else {
                // Clear the errors
                while (egl.eglGetError() != EGL10.EGL_SUCCESS) {};
            }
        }
    }
}
