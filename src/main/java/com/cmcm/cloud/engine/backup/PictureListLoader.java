package com.cmcm.cloud.engine.backup;

/**
 * Concrete loader with no members of its own beyond PictureLoaderBase.
 */
public class PictureListLoader extends PictureLoaderBase
{
}
