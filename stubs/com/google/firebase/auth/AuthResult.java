// Stand-in for Firebase Authentication's sign-in result.
package com.google.firebase.auth;

/**
 * Firebase's AuthResult is an interface that also has getUser; this stub lacks it.
 */
public class AuthResult {
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(AdditionalUserInfo additionalUserInfo) {
        this.additionalUserInfo = additionalUserInfo;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
