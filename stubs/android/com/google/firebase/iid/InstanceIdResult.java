// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid). The Firebase SDK is not
// served by the package registries here and needs Google Play services to run; see
// FirebaseInstanceId for what this build does instead.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
