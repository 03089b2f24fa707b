/*
 * Empty public class with no fields or methods.
 */
package com.tutk.kalayapp;

public class DataBindingInfo {
}
