/*
 * Single-method callback that implementers use to react to a zoom click.
 */
package com.tutk.IOTC;

public interface Zoom_Listener {
    void OnClick_Zoom();
}
