package com.obdaza.ecantonfair.utils.photo;

/**
 * An image of an {@link ImageBucket}.
 */
public class ImageItem {
}
