/*
 * Holds account strings; unlike the Play services class, it is Serializable with a public
 * constructor rather than a library-built Parcelable.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Stand-in for a Google account (see GoogleSignIn); the sign-in result intent carries it as the
 * extra GoogleSignIn.EXTRA_ACCOUNT.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String displayName;
    private final String photoUrl;

    public GoogleSignInAccount(String id, String email, String givenName, String familyName, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
