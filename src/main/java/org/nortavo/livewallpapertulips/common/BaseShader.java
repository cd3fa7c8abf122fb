/*
 * Builds one GL program in the constructor: fillCode supplies both sources, each preprocessing
 * step is applied in array order, the program is compiled and linked, then fillUniformsAttributes
 * looks up locations. Both hooks run from the superclass constructor, before a subclass's own
 * field initializers, and a GL context must be current on the calling thread. A compile or link
 * failure is logged and leaves programID at 0.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GL program built from the sources that fillCode gives, with the preprocessing applied at their
 * markers; fillUniformsAttributes then looks up its locations.
 */
public abstract class BaseShader
{
	private static final String TAG = "BaseShader";

	protected String vertexShaderCode;
	protected String fragmentShaderCode;
	protected int programID;

	public BaseShader()
	{
		this(new ShaderPreprocessing[0], new ShaderPreprocessing[0]);
	}

	public BaseShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment)
	{
		fillCode();
		for (ShaderPreprocessing preprocessing : preprocessingVertex)
		{
			// String.replace swaps every occurrence of the marker; a marker that no step names
			// stays in the source as a GLSL comment.
			vertexShaderCode = preprocessing.apply(vertexShaderCode);
		}
		for (ShaderPreprocessing preprocessing : preprocessingFragment)
		{
			fragmentShaderCode = preprocessing.apply(fragmentShaderCode);
		}
		programID = createProgram(vertexShaderCode, fragmentShaderCode);
		fillUniformsAttributes();
	}

	protected abstract void fillCode();

	protected abstract void fillUniformsAttributes();

	public void use()
	{
		GLES20.glUseProgram(programID);
	}

	protected int getUniform(String name)
	{
		// Returns −1 for a name the linked program does not have as an active uniform, for example
		// one the compiler dropped as unused.
		return GLES20.glGetUniformLocation(programID, name);
	}

	protected int getAttrib(String name)
	{
		return GLES20.glGetAttribLocation(programID, name);
	}

	public static void checkGlError(String op)
	{
		int error;
		// GL can hold several error flags at once; looping until GL_NO_ERROR logs and clears them
		// all, so a later check does not report this op's errors.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
		{
			Log.e(TAG, op + ": glError " + error);
		}
	}

	private static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0)
		{
			Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	private static int createProgram(String vertexSource, String fragmentSource)
	{
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || fragmentShader == 0)
		{
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE)
		{
			Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		checkGlError("createProgram");
		return program;
	}
}
