// Stand-in for the Google VR SDK's panorama event listener (not served).
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {
}
