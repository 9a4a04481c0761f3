// Stand-in for the credentials Play services provider: plain declarations of the members that this app's files use.
package androidx.credentials.playservices;

import credentials.PrepareCallback;

public final class CredentialProviderPlayServicesImpl {
    public static void onPrepareResult(PrepareCallback callback, Object value) {
        callback.invoke(value);
    }
}
