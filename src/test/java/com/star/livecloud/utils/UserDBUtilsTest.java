/*
 * Checks the saved user record: upData merges a bean into what is already saved rather than
 * replacing it, and Cancellation clears the session while keeping a few profile fields.
 */
package com.star.livecloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.star.livecloud.bean.UserBeanDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDBUtilsTest {

    private static UserBeanDB anchor() {
        return new UserBeanDB("u1", "1001", "anchor", "123456", "", "", "tok", "138", false, "0", "1",
                "1", "1", null, "sid", "anchor", "sid", 2, null, null, "ws", "0", "", "Anchor");
    }

    @Test
    public void savesReadsAndUpdatesOnlyTheSetFields() {
        // The first test expects no saved user at its start.
        assertNull(UserDBUtils.getUserDB());
        UserDBUtils.upData(anchor());
        // This bean has only the language set, so merging it must change the language and leave
        // the uuid, user index and login type from the earlier save as they were.
        UserBeanDB language = new UserBeanDB();
        language.setLanguage("en");
        UserDBUtils.upData(language);

        UserBeanDB user = UserDBUtils.getUserDB();
        assertEquals("u1", user.getUuid());
        assertEquals("1001", user.getUserIdx());
        assertEquals("en", user.getLanguage());
        assertEquals(2, user.getLoginType());
    }

    @Test
    public void cancellationKeepsOnlyLanguageNameTypeAndPhone() {
        UserBeanDB user = anchor();
        user.setLanguage("ja");
        UserDBUtils.upData(user);

        UserDBUtils.Cancellation();

        UserBeanDB left = UserDBUtils.getUserDB();
        assertNull(left.getUuid());
        assertEquals("ja", left.getLanguage());
        assertEquals("anchor", left.getUserName());
        assertEquals(2, left.getLoginType());
        assertEquals("138", left.getUserPhone());
    }
}
