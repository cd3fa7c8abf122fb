/*
 * GLSL helper functions kept as Java strings so that shader sources can concatenate them; none of
 * them is compiled on its own.
 */
package org.nortavo.livewallpapertulips.common.shaders;

public class GlslUtils {
    /**
     * Computes luma with the weights 0.299, 0.587 and 0.114 and copies it into all three colour
     * channels; alpha is kept.
     */
    public static final String GRAYSCALE = "vec4 grayscale(in vec4 color) {\n" +
            "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
            "  return vec4(y, y, y, color.a);\n" +
            "}\n";

    /**
     * Scales the colour around 0.5 and then shifts it. For example, rgb 0.6 with contrast 2 and
     * brightness 0 gives 0.7; alpha is unchanged.
     */
    public static final String BIGHTNESS_CONTRAST = "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
            "{\n" +
            "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
            "}\n";

    /**
     * Rounds every component, alpha included, to the nearest multiple of 1/colors. With colors 4,
     * the value 0.6 becomes floor(2.9) / 4 = 0.5.
     */
    public static final String REDUCE_COLORS = "vec4 reduceColors(in vec4 color, in float colors) {\n" +
            "  return floor(color * colors + 0.5) / colors;\n" +
            "}\n";

    /**
     * Quantizes to four levels: input below 0.25 gives 0, 0.6 gives 2 × 0.3333 = 0.6666, and 0.75
     * or more gives 0.9999.
     */
    public static final String STEP4 = "float step4(in float a)\n" +
            "{\n" +
            "  return (step(0.25, a) + step(0.5, a) + step(0.75, a)) * 0.3333;\n" +
            "}\n";

    /**
     * Starts white and adds one set of black diagonal screen-space lines for each threshold the
     * luminance falls under (1.0, 0.75, 0.5, 0.3), so darker input gets denser hatching.
     */
    public static final String CROSS_HATCH = "void crosshatch(in float lum, in float gridSize, in float lineWidth, out vec4 color) {" +
            "   color = vec4(1.0, 1.0, 1.0, 1.0);\n" +
            "   if (lum < 1.00) {\n" +
            "       if (mod(gl_FragCoord.x + gl_FragCoord.y, gridSize) <= lineWidth) {\n" +
            "           color = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "       }\n" +
            "   }\n" +
            "   if (lum < 0.75) {\n" +
            "       if (mod(gl_FragCoord.x - gl_FragCoord.y, gridSize) <= lineWidth) {\n" +
            "           color = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "       }\n" +
            "   }\n" +
            "   if (lum < 0.50) {\n" +
            "       if (mod(gl_FragCoord.x + gl_FragCoord.y - gridSize / 2.0, gridSize) <= lineWidth) {\n" +
            "           color = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "       }\n" +
            "   }\n" +
            "   if (lum < 0.3) {\n" +
            "       if (mod(gl_FragCoord.x - gl_FragCoord.y - gridSize / 2.0, gridSize) <= lineWidth) {\n" +
            "           color = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "       }\n" +
            "   }" +
            "}";

    public static final String LUMINANCE = "float luminance(in vec4 color) {\n" +
            "  return 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
            "}\n";
}
