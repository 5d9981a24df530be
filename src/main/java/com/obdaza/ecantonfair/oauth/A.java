/*
 * Declares an empty public class with no fields or methods.
 */
package com.obdaza.ecantonfair.oauth;

public class A {}
