// Stand-in for the Tencent IM SDK (com.tencent.imsdk): profile look-up from an in-memory table.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Stand-in hook: the profile the cloud would hold for a user. */
    public synchronized void setUserProfile(String identifier, String nickName, String faceUrl) {
        profiles.put(identifier, new TIMUserProfile(identifier, nickName, faceUrl));
    }

    /** One profile per asked identifier, in order; an unknown user answers with the identifier as nickname. */
    public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (users == null || users.isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(6017, "empty user list");
                }
            });
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<>();
        synchronized (this) {
            for (String id : users) {
                TIMUserProfile profile = profiles.get(id);
                result.add(profile != null ? profile : new TIMUserProfile(id, id, ""));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }
}
