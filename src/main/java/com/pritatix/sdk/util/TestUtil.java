/*
 * Declares an empty public class with no fields or methods.
 */
package com.pritatix.sdk.util;

public class TestUtil {
}
