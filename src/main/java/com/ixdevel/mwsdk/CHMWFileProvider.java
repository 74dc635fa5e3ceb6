package com.ixdevel.mwsdk;

import androidx.core.content.FileProvider;

/**
 * 使用FileProvider，提供原本的私有文件
 */
public class CHMWFileProvider extends FileProvider {
}
