/*
 * Empty bean with no fields or methods.
 */
package com.milador.bean;

public class PathBean {
}
