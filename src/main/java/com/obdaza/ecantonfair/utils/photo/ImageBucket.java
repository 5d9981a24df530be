/*
 * Plain holder for a named group of ImageItem entries; count is a separate field and nothing here
 * ties it to the list's size.
 */
package com.obdaza.ecantonfair.utils.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
