// Stand-in for the consent SDK's listener for a failed consent info update.
package c;

public interface e_2 {
    void onConsentInfoUpdateFailure(i formError);
}
