/*
 * Runnable that calls goToMain on the activity held by its SplashStarter.
 */
package de.lantario.tigervpn.shuhang;

class SplashStartTask implements Runnable {

    final SplashStarter outer;

    SplashStartTask(SplashStarter outer) {
        this.outer = outer;
    }

    public void run() {
        outer.activity.goToMain();
    }
    
}
