/*
 * Runs DbOperation's create, read, update, delete and paging calls on a user table, then binds the
 * rows to MySimpleCursorAdapter to check its alternating row colours. Finally it creates the
 * DB_TABLE table with DBOpenHelper and reads rows back through query_table. All of these steps
 * share one DBOpenHelper, which is handed to DbOperation with set_helper before any SQL runs.
 */
package com.galderio.system.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.test.util.MySimpleCursorAdapter;
import com.galderio.plugin_common.test.util.User;
import com.galderio.system.AppTest;
import com.galderio.test.util.DBOpenHelper;
import com.galderio.test.util.DbOperation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class UserTableTest extends AppTest {
    @Test
    public void storesUsersAndShowsThemInAlternatingColours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DBOpenHelper helper = new DBOpenHelper(context);
        DbOperation users = new DbOperation(context);
        users.set_helper(helper);
        // "if not exists" keeps the statement harmless when the table is already there.
        users.execSQL("create table if not exists user(uid integer primary key autoincrement, uname varchar(20), uaddress varchar(40))");
        for (String[] values : new String[][]{{"张三", "试验站"}, {"李四", "二号试验田"}, {"王禾", "育种基地"}}) {
            User user = new User();
            user.set_user_name(values[0]);
            user.set_usr_address(values[1]);
            users.save(user);
        }

        // Autoincrement gives the three saved users uids 1, 2 and 3, so uid 2 is the second one.
        User lisi = users.find(2);
        assertEquals("李四", lisi.getUname());
        lisi.set_usr_address("三号试验田");
        users.update(lisi);
        assertEquals("三号试验田", users.find(2).getUaddress());
        // After uid 1 is deleted, uids 2 and 3 remain: the count is 2, and the list starts at uid
        // 2 and ends with the third user.
        users.delete(1);
        List<User> list = users.getScrollData(0, 10);
        assertEquals(2, users.getCount());
        assertEquals("2", list.get(0).getUid());
        assertEquals("王禾", list.get(1).getUname());

        // Cursor adapters need an _id column, so uid is aliased to it; ordering by uid makes
        // position 0 uid 2 and position 1 uid 3.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select uid as _id, uname, uaddress from user order by uid", null);
        MySimpleCursorAdapter adapter = new MySimpleCursorAdapter(context, android.R.layout.simple_list_item_2, cursor,
                new String[]{"uname", "uaddress"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView parent = new ListView(context);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // Even positions get white and odd positions get rgb(219, 238, 244).
        assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.rgb(219, 238, 244), ((ColorDrawable) second.getBackground()).getColor());
        // The first row shows the address set by the update above.
        assertEquals("三号试验田", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("王禾", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());

        helper.initCreate(helper.getWritableDatabase(), users.DB_TABLE);
        // The first row query_table returns is the one inserted with _id '2', which shows its
        // order differs from insertion order.
        users.execSQL("insert into num(_id, d02) values('1', '早'), ('2', '晚')");
        try (Cursor rows = users.query_table()) {
            rows.moveToFirst();
            assertEquals("晚", rows.getString(rows.getColumnIndex("d02")));
        }
    }
}
