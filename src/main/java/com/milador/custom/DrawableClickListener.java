/*
 * Callback naming which compound drawable side of a view was tapped.
 */
package com.milador.custom;

public interface DrawableClickListener {

    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}
