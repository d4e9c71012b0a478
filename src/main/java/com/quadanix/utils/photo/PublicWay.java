/*
 * Holds shared static state: a number initialised to 9 and one mutable list of Activity objects.
 */
package com.quadanix.utils.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 工具类
 */
public class PublicWay
{
    public static int num=9;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
