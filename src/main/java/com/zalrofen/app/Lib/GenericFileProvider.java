/*
 * Reuses FileProvider's behaviour unchanged under a class in the app's own package.
 */
package com.zalrofen.app.Lib;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{

}
