// Stand-in for the consent SDK's listener for a successful consent info update.
package c;

public interface f_2 {
    void onConsentInfoUpdateSuccess();
}
