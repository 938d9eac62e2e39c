// Stand-in for kotlinx.coroutines (not served under these names): the global scope.
package kotlinx.coroutines;

public final class l2 {
    public static final l2 a = new l2();

    private l2() {
    }
}
