// Stand-in for the Kotlin runtime's default-constructor marker (not served under this name).
package g.a0.c;

public final class h_2 {
    private h_2() {
    }
}
