package org.nortavo.livewallpapertulips.common;

import org.nortavo.livewallpapertulips.common.shaders.GlslUtils;

/**
 * Post effect of the fragment shaders, one per GlslUtils effect. The value is the one stored in
 * the settings.
 */
public enum ColorMode {
    NORMAL("normal", "", ""),
    GRAYSCALE("grayscale", GlslUtils.GRAYSCALE, "gl_FragColor = grayscale(gl_FragColor)"),
    CONTRAST("contrast", GlslUtils.BIGHTNESS_CONTRAST,
            "gl_FragColor = brightnessContrast(gl_FragColor, 0.0, 1.6)"),
    REDUCE_COLORS("reduce_colors", GlslUtils.REDUCE_COLORS,
            "gl_FragColor = reduceColors(gl_FragColor, 4.0)"),
    STEP4("step4", GlslUtils.STEP4,
            "gl_FragColor = vec4(step4(gl_FragColor.r), step4(gl_FragColor.g), step4(gl_FragColor.b), gl_FragColor.a)"),
    CROSSHATCH("crosshatch", GlslUtils.LUMINANCE + GlslUtils.CROSS_HATCH,
            "crosshatch(luminance(gl_FragColor), 10.0, 1.0, gl_FragColor)");

    private final String value;
    private final String functions;
    private final String call;

    ColorMode(String value, String functions, String call) {
        this.value = value;
        this.functions = functions;
        this.call = call;
    }

    /** Unknown or missing text gives NORMAL. */
    public static ColorMode fromString(String value) {
        for (ColorMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return NORMAL;
    }

    /** The effect's functions at the uniforms marker and its call at the end of main. */
    public ShaderPreprocessing[] getFragmentPreprocessing() {
        return new ShaderPreprocessing[]{
                new ShaderPreprocessing(ShaderPreprocessing.UNIFORMS, functions),
                new ShaderPreprocessing(ShaderPreprocessing.POST_FRAGMENT, call)
        };
    }
}
