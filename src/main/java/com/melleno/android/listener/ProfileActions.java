package com.melleno.android.listener;

/**
 * The profile page asks its host to open an editor or to log out.
 */
public interface ProfileActions extends BaseListener {

    /**
     * All ten are abstract; only the name and signature calls carry a user.
     */
    void onSignatureClick(String user);

    void onNameClick(String user);

    void onIdentityTagClick();

    void onPhoneClick();

    void onPasswordClick();

    void onSchoolClick();

    void onHospitalClick();

    void onSectionClick();

    void onJobClick();

    void onExitClick();
}
