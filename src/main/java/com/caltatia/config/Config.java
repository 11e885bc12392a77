package com.caltatia.config;

/**
 * 屏幕参数: the qinzi tree's Config, which the Application fills in (displayWidth, displayHeight,
 * widthPixels and the rest) under this name too.
 */
public class Config extends cn.belvadex.qinzi.config.Config {
}
