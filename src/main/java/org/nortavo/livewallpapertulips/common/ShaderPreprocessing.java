package org.nortavo.livewallpapertulips.common;

/**
 * One marker of the shader sources and the code that replaces it before compiling.
 */
public class ShaderPreprocessing
{
	/** Declarations: uniforms and helper functions. */
	public static final String UNIFORMS = "/*UNIFORMS*/";
	/** Statements at the end of the vertex shader's main. */
	public static final String POST_VERTEX = "/*POST_VERTEX*/";
	/** Statements at the end of the fragment shader's main, after the colour is written. */
	public static final String POST_FRAGMENT = "/*POST_FRAGMENT*/";

	private final String marker;
	private final String code;

	public ShaderPreprocessing(String marker, String code)
	{
		this.marker = marker;
		this.code = code;
	}

	public String apply(String source)
	{
		return source.replace(marker, code);
	}
}
