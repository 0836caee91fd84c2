/*
 * Exercises DALDBHelper's per-region user tables under Robolectric. setCurrentTable picks the
 * table that later update, query and deleteUser calls act on, so it must be called before them.
 * One test checks that saving an account again moves it to the end of the list and that regions
 * stay apart. The other checks that odd region names and user ids are handled as data and never as
 * SQL.
 */
package com.jalmezo.platform.common;

import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DALDBHelperTest {
    private DALDBHelper db;

    @Before
    public void setUp() {
        // The helper is a singleton that takes its context from DALDataCenter, so the context has
        // to be set before getInstance.
        DALDataCenter.getInstance().mContext = RuntimeEnvironment.getApplication();
        db = DALDBHelper.getInstance();
    }

    private static DALUser user(String id) {
        DALUser user = new DALUser();
        user.userId = id;
        user.userName = "name" + id;
        user.ltoken = "token" + id;
        return user;
    }

    @Test
    public void eachRegionKeepsItsOwnAccountsLatestLoginLast() {
        assertEquals("dal_user_kr", db.setCurrentTable("kr"));
        db.update(new DALDBUser(), user("1"));
        db.update(new DALDBUser(), user("2"));
        // Saving user 1 again leaves two rows, not three, and puts 1 last, because the query order
        // puts the latest login at the end.
        db.update(new DALDBUser(), user("1"));
        List<DALDBUser> kr = db.query();
        assertEquals(2, kr.size());
        assertEquals("1", kr.get(1).userId);
        assertEquals("token1", kr.get(1).getLtoken());

        db.setCurrentTable("en");
        assertTrue(db.query().isEmpty());
        db.setCurrentTable("kr");
        db.deleteUser("2");
        assertEquals(1, db.query().size());
    }

    @Test
    public void regionNameAndValuesCannotReachTheSql() {
        // Only the letters and underscores of the region reach the table name, so 'kr; drop table
        // dal_user' becomes dal_user_krdroptabledal_user.
        assertEquals("dal_user_krdroptabledal_user", db.setCurrentTable("kr; drop table dal_user"));
        DALUser odd = user("3' or '1'='1");
        db.update(new DALDBUser(), odd);
        db.update(new DALDBUser(), user("4"));
        // The quoted id matches no row, so both rows remain.
        db.deleteUser("4' or '1'='1");
        assertEquals(2, db.query().size());
        db.deleteUser(odd.userId);
        assertEquals("4", db.query().get(0).userId);
    }
}
