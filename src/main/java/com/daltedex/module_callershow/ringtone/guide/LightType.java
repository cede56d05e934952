/*
 * FILLET rounds the lit hole's corners by 10 dp; RECTANGLE keeps them square.
 */
package com.daltedex.module_callershow.ringtone.guide;

/** The shape of the light around the view a guide points at. */
public enum LightType {
    RECTANGLE, FILLET
}
