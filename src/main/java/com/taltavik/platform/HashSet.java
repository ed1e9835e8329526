/*
 * A java.util.HashSet under this package's name, adding nothing.
 */
package com.taltavik.platform;

public class HashSet<T> extends java.util.HashSet<T> {
}
