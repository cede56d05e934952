/*
 * Selects how ShowCaseImageView cuts its hole: a circle or a rounded rectangle.
 */
package com.daltedex.permission.ShowCaseGuide;

public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
