/*
 * Plain data holder grouping a bucket name, a count and its list of ImageItem.
 */
package com.quadanix.utils.photo;

import java.util.List;

/**
 * 功能: 相册的实体类-多相册
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
