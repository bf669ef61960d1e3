// Stand-in for the consent SDK's request parameters: carries nothing.
package c;

public class h {
}
