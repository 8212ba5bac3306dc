/*
 * Wraps a libGDX array of texture atlas regions in a holder whose reference is final, though the
 * array contents stay mutable.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class UrinalAnimationHelperTextureList {

    public final Array<TextureAtlas.AtlasRegion> textures;

    public UrinalAnimationHelperTextureList(Array<TextureAtlas.AtlasRegion> textures) {
        this.textures = textures;
    }

}
