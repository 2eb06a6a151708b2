/*
 * Names the two directions an animation can move across the screen.
 */
package com.tornevo.carpino.views;

public enum AnimationDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    ;

    private static final long serialVersionUID = 8774L;

}
