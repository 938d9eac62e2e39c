/*
 * Abstract base for layer binders that need the main activity; it only holds the activity for
 * subclasses.
 */
package de.lantario.tigervpn.shuhang;

abstract class MainActivityListener implements per.goweii.anylayer.s.b {

    final DPMainActivity activity;

    MainActivityListener(DPMainActivity activity) {
        this.activity = activity;
    }
}
