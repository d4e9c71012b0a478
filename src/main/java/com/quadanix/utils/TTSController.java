package com.quadanix.utils;

/**
 * 语音播报
 */
public class TTSController {

}
