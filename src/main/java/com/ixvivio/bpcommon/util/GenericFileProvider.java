/*
 * Subclasses the support FileProvider without adding anything.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
