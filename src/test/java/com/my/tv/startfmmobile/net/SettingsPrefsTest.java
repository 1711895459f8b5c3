package com.my.tv.startfmmobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {

    @Test
    public void savedUserIsReadBackAndAnEmptyUserSignsOut() {
        SettingsPrefs prefs = MyApplication.getInstance().getAppComponent();
        UserModel user = new UserModel();
        user.setUserId("7");
        user.setUserName("sara");
        user.setFirstName("Sara");
        user.setEmail("sara@mail.example");
        user.setToken("api-key-7");
        prefs.saveUserInfo(user);

        UserModel stored = new SettingsPrefs(MyApplication.getAppContext()).getUserInfo();
        assertEquals("7", stored.getUserId());
        assertEquals("sara", stored.getUserName());
        assertEquals("Sara", stored.getFirstName());
        assertEquals("sara@mail.example", stored.getEmail());
        assertEquals("api-key-7", stored.getToken());

        prefs.saveUserInfo(new UserModel());
        assertNull(prefs.getUserInfo());
    }
}
