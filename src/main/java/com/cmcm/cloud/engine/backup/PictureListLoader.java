package com.cmcm.cloud.engine.backup;

/**
 * Concrete loader with no members of its own beyond BasePictureLoader.
 */
public class PictureListLoader extends BasePictureLoader
{
}
