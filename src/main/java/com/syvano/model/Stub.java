/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.syvano.model;

public class Stub {}
