/*
 * Declares an empty class with no state or behaviour.
 */
package com.zalrofen.app.Utils;

public class LoadingDialog {
}
