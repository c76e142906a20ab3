/*
 * Keeps the user profile in memory and in a persistent SpStore named user_profile_sp. getUserInfo
 * loads the stored copy once and then returns the memory copy. updateFromJson parses a server
 * response, writes each field to the store, then replaces the memory copy. The store is opened
 * through the SDK's context, so init must have run first.
 */
package com.beltetec.oacguaa.sdk;

import com.alibaba.fastjson.JSON;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.cbdata.CbUserProfileData;
import com.beltetec.oacgclient.storage.SpStore;

/**
 * 用户信息操作
 */
class UserInfoCache {

    private final String storeName = "OacgUserInfoData";
    /**
     * volatile so the value set under the lock in updateFromJson is visible to getUserInfo's
     * return, which reads outside the lock.
     */
    private volatile CbUserInfoData userInfo;

    /**
     * 获取数据
     */
    public final CbUserInfoData getUserInfo() {
        // Every check runs inside one class-wide lock, the same one loadFromCache takes. The first
        // call reads the store, and later calls reuse that result even when the store was empty.
        synchronized (UserInfoCache.class) {
            if (userInfo == null) {
                synchronized (UserInfoCache.class) {
                    if (userInfo == null) {
                        userInfo = loadFromCache();
                    }

                }
            }
        }
        return userInfo;
    }

    /**
     * 接口获取
     *
     * @param profileJson 用户资料json
     * @return 解析并缓存成功时为true
     */
    public final boolean updateFromJson(String profileJson) {
        CbUserProfileData cbUserProfileData = JSON.parseObject(profileJson, CbUserProfileData.class);
        // A null parse result or a missing data field returns false and leaves both copies
        // untouched. Malformed JSON throws from fastjson instead of returning false.
        CbUserInfoData profile = cbUserProfileData != null && null != cbUserProfileData.getData() ? cbUserProfileData.getData() : null;
        if (profile == null) {
            return false;
        } else {
            // The store is written before the memory copy, so a failed save keeps the old
            // in-memory profile.
            boolean saved = saveToCache(profile);
            if (saved) {
                synchronized (UserInfoCache.class) {
                    userInfo = profile;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 缓存数据
     *
     * @param userProfile 用户资料
     * @return 缓存成功时为true
     */
    private boolean saveToCache(CbUserInfoData userProfile) {
        boolean saved = false;
        if (userProfile == null) {
            saved = false;
        } else {
            userProfile.toString();
            // Opens the same store name that loadFromCache reads, so saved fields survive a
            // restart.
            SpStore store = new SpStore(OacgUaaSDK.getInstance().get(), "user_profile_sp");
            store.put("openid", userProfile.getOpenid());
            store.put("name", userProfile.getName());
            store.put("avatar", userProfile.getAvatar());
            store.put("gender", userProfile.getGender());
            store.put("intro", userProfile.getIntro());
            store.put("phone", userProfile.getPhone());
            store.put("email", userProfile.getEmail());
            saved = true;
        }

        return saved;
    }

    /**
     * 缓存加载
     *
     * @return 缓存中的用户资料
     */
    private static CbUserInfoData loadFromCache() {
        CbUserInfoData profile =null;
        synchronized (UserInfoCache.class) {
            SpStore store = new SpStore(OacgUaaSDK.getInstance().get(), "user_profile_sp");
            String openid = store.get("openid");
            profile = new CbUserInfoData();
            // A missing openid marks an empty store. The profile then has unset fields but is
            // never null, so getUserInfo never returns null once it has loaded.
            if (openid != null) {
                profile.setOpenid(openid);
                profile.setName(store.get("name"));
                profile.setAvatar(store.get("avatar"));
                profile.setGender(store.get("gender"));
                profile.setIntro(store.get("intro"));
                profile.setPhone(store.get("phone"));
                profile.setEmail(store.get("email"));
            }
        }
        return profile;
    }
}
