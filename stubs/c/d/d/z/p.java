package c.d.d.z;

/**
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, obfuscated as
 * c.d.d.z.p) and its Builder (p.b_2). The app builds them with the defaults.
 */
public class p {
    public p(b_2 builder) {
    }

    public static class b_2 {
    }
}
