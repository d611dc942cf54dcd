package com.cmcm.cloud.engine.backup;

/**
 * Concrete loader with no members of its own beyond BasePictureLoader.
 */
public abstract class PictureListLoader extends BasePictureLoader
{
}
