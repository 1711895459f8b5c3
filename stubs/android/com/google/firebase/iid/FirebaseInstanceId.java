// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The SDK is not served by
// the package registries here and needs Google Play services / a Firebase project to fetch a
// token, so the instance id and token are ids generated once and kept for the process; the task
// completes successfully with them.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private final String token = id + ":" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** Stand-in only: the token getInstanceId() hands out in this process. */
    public String currentToken() {
        return token;
    }
}
