package org.nortavo.livewallpapertulips.common.shaders;

/**
 * A textured shader that the overlays draw their quads with.
 */
public interface IDiffuseShader {
    void use();

    int getSTexture();

    int getRm_Vertex();

    int getRm_TexCoord0();

    int getView_proj_matrix();
}
