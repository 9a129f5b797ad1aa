/*
 * Declares no fields or methods; it is an empty type.
 */
package com.milador.bean;

public class EditProfileCustomBean {
}
