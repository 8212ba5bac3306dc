/*
 * One process-wide counter names every kind of object, so no two objects here share a name, unlike
 * a GL driver, which may give a buffer and a texture the same number.
 */
package com.altarex.urinal.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test-side stand-in for the GL ES 2 driver behind android.opengl.GLES20, registered through
 * robolectric.properties. It answers what libGDX asks while it sets up: a GL ES 2.0 version string,
 * fresh non-zero object names, shaders that compile and programs that link, a complete framebuffer
 * and the sizes it queries. Every other GLES20 call stays Robolectric's no-op: nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20Host {
	private static final AtomicInteger lastName = new AtomicInteger();

	@Implementation
	protected static String glGetString(int name) {
		switch (name) {
			case GLES20.GL_VERSION: return "OpenGL ES 2.0 Robolectric";
			case GLES20.GL_VENDOR: return "Robolectric";
			case GLES20.GL_RENDERER: return "GLES20 stand-in";
			case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
			// An unknown name gives an empty string here, while GL ES returns null and records
			// GL_INVALID_ENUM.
			default: return "";
		}
	}

	@Implementation
	protected static int glGetError() {
		// No error is ever reported here, unlike a driver, which reports the error a bad call
		// recorded.
		return GLES20.GL_NO_ERROR;
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return lastName.incrementAndGet();
	}

	@Implementation
	protected static int glCreateProgram() {
		return lastName.incrementAndGet();
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] names, int offset) {
		fill(names, offset, n);
	}

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer names) {
		fill(names, n);
	}

	@Implementation
	protected static void glGenTextures(int n, int[] names, int offset) {
		fill(names, offset, n);
	}

	@Implementation
	protected static void glGenTextures(int n, IntBuffer names) {
		fill(names, n);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] names, int offset) {
		fill(names, offset, n);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, IntBuffer names) {
		fill(names, n);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] names, int offset) {
		fill(names, offset, n);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, IntBuffer names) {
		fill(names, n);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = shaderParam(pname);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), shaderParam(pname));
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = programParam(pname);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), programParam(pname));
	}

	@Implementation
	protected static String glGetShaderInfoLog(int shader) {
		return "";
	}

	@Implementation
	protected static String glGetProgramInfoLog(int program) {
		return "";
	}

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		params[offset] = integer(pname);
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		params.put(params.position(), integer(pname));
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	private static int shaderParam(int pname) {
		return pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0;
	}

	private static int programParam(int pname) {
		return pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0;
	}

	private static int integer(int pname) {
		switch (pname) {
			case GLES20.GL_MAX_TEXTURE_SIZE: return 4096;
			case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS: return 8;
			case GLES20.GL_MAX_VERTEX_ATTRIBS: return 8;
			default: return 0;
		}
	}

	private static void fill(int[] names, int offset, int n) {
		for (int i = 0; i < n; i++) {
			names[offset + i] = lastName.incrementAndGet();
		}
	}

	private static void fill(IntBuffer names, int n) {
		for (int i = 0; i < n; i++) {
			names.put(names.position() + i, lastName.incrementAndGet());
		}
	}
}
