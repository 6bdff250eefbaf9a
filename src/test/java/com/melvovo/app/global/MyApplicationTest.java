package com.melvovo.app.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvovo.app.entity.Users;
import com.melvovo.app.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void daoSessionOpensTheSchemaAndLoadCurrentUserReadsTheStoredUser() {
        MyApplication.loadCurrentUser();
        assertNull(MyApplication.currentUser);
        Users user = new Users();
        user.setUsrKey(7L);
        user.setUsrEmail("me@example.com");
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        assertEquals(Long.valueOf(7L), MyApplication.currentUser.getUsrKey());
        assertEquals("me@example.com", MyApplication.currentUser.getUsrEmail());
    }

    @Test
    public void vipHoldsUntilItsEndDateAgainstTheServerDate() {
        Users user = new Users();
        MyApplication.currentUser = user;
        MyApplication.serverDate = "2026/12/17";
        assertFalse(Utils.isInVipDuetime());
        user.setVipEndDate("");
        assertFalse(Utils.isInVipDuetime());
        user.setVipEndDate("2026/12/16");
        assertFalse(Utils.isInVipDuetime());
        user.setVipEndDate("2026/12/17");
        assertTrue(Utils.isInVipDuetime());
        MyApplication.currentUser = null;
        assertFalse(Utils.isInVipDuetime());
    }
}
