// Stand-in for the consent SDK's listener for a closed consent form (null when there was no error).
package c;

public interface c_2 {
    void a(i formError);
}
