// Stand-in for the consent SDK's form error: a code and a message.
package c;

public class i {
    public final int a;
    public final String b;

    public i(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
