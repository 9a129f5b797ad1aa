/*
 * Holds no fields; being Serializable, it can travel in an Intent.
 */
package com.milador.bean;

import java.io.Serializable;

public class CarListBean implements Serializable {
}
