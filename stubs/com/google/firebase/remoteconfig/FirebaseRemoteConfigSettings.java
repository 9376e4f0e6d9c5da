package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings) and its Builder. The app
 * builds them with the defaults.
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
