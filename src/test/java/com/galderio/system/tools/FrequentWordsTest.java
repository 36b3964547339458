/*
 * Takes the frequent words feature from the record screen's text cell through the manager screen
 * and back again. The personal page downloads, adds, reorders and deletes words, while the shared
 * page downloads, adds and uploads them. Each step is checked both in the page's list and in the
 * server's stored words, which stored reads. A page builds a new adapter when it takes in a
 * service answer, so the waits also compare adapter instances: an unchanged adapter means the
 * answer has not arrived yet. Finally the chips dialog lists shared words before personal ones and
 * writes the chosen ones into the cell.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FrequentManagerActivity;
import com.galderio.system.fragment.FrequentLocalFragment;
import com.galderio.system.fragment.FrequentServerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrequentWordsTest extends ToolsTest {
    @Test
    public void managedWordsFillTheTextCell() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        cell(entry, 0, "备注").performClick();
        click(entry, R.id.tv_frequent);
        Dialog input = ShadowDialog.getLatestDialog();
        // No chips are shown before any words have been downloaded.
        assertEquals(0, ((ViewGroup) input.findViewById(R.id.fgv_add_student)).getChildCount());
        input.findViewById(R.id.tv_manager).performClick();
        FrequentManagerActivity manager = start(nextStarted(entry));

        // My words: download, add (uploaded at once), move up (uploaded), delete (kept here until uploaded).
        View local = page(manager, FrequentLocalFragment.class);
        local.findViewById(R.id.btn_update_local).performClick();
        waitUntil(() -> words(local).equals(Arrays.asList("缺苗", "出苗不齐")));
        ListAdapter downloaded = adapter(local);
        add(manager, "补苗");
        // The server list alone could match before the page reloads, so the wait also requires a
        // new adapter.
        waitUntil(() -> stored("personal", "U001").equals(Arrays.asList("缺苗", "出苗不齐", "补苗")) && adapter(local) != downloaded);
        ListAdapter added = adapter(local);
        // Moving the third word up swaps it with the second, and the new order is uploaded.
        row(local, 2).findViewById(R.id.ib_up).performClick();
        waitUntil(() -> stored("personal", "U001").equals(Arrays.asList("缺苗", "补苗", "出苗不齐")) && adapter(local) != added);
        row(local, 0).findViewById(R.id.ib_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("补苗", "出苗不齐"), words(local));
        // The delete shows on the page at once, but the server still holds all three words until
        // the upload below.
        assertEquals(3, stored("personal", "U001").size());
        local.findViewById(R.id.btn_update_server).performClick();
        waitUntil(() -> stored("personal", "U001").equals(Arrays.asList("补苗", "出苗不齐")));

        // Shared words: a level-3 user downloads, adds and uploads them.
        click(manager, R.id.tv_server);
        View shared = page(manager, FrequentServerFragment.class);
        // The upload button is visible on the shared page for this user.
        assertEquals(View.VISIBLE, shared.findViewById(R.id.btn_update_server).getVisibility());
        shared.findViewById(R.id.btn_update_local).performClick();
        waitUntil(() -> words(shared).equals(Arrays.asList("倒伏", "病害较重", "长势良好")));
        add(manager, "抽雄整齐");
        // Unlike a personal word, a new shared word stays on the device until the upload.
        assertEquals(3, stored("shared", null).size());
        shared.findViewById(R.id.btn_update_server).performClick();
        waitUntil(() -> stored("shared", null).equals(Arrays.asList("倒伏", "病害较重", "长势良好", "抽雄整齐")));
        click(manager, R.id.tv_local);
        // The personal tab is selected again before the manager is left.
        manager.onTitleBack(null);

        // Back on the record: shared words first, then mine; the chosen ones fill the cell.
        click(entry, R.id.tv_frequent);
        input = ShadowDialog.getLatestDialog();
        ViewGroup chips = (ViewGroup) input.findViewById(R.id.fgv_add_student);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            shown.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        // Shared words come first, then the personal ones, each group in stored order.
        assertEquals(Arrays.asList("倒伏", "病害较重", "长势良好", "抽雄整齐", "补苗", "出苗不齐"), shown);
        chips.getChildAt(0).performClick();
        chips.getChildAt(4).performClick();
        input.findViewById(R.id.rl_sure).performClick();
        // Chips 0 and 4 are the first shared word and the first personal word; the cell receives
        // them joined by a comma.
        assertEquals("倒伏,补苗", cell(entry, 0, "备注").getText().toString());

        // My words emptied elsewhere: a download empties the page too.
        server.data.getJSONObject("words").getJSONObject("personal").put("U001", new JSONArray());
        click(entry, R.id.tv_frequent);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manager).performClick();
        manager = start(nextStarted(entry));
        View emptied = page(manager, FrequentLocalFragment.class);
        // The page still shows the two words kept on the device until it downloads again.
        assertEquals(2, words(emptied).size());
        emptied.findViewById(R.id.btn_update_local).performClick();
        waitUntil(() -> words(emptied).isEmpty());
    }

    private View page(FrequentManagerActivity manager, Class<? extends Fragment> type) {
        // Fails the test when no fragment of the given type is attached to the manager.
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The page's list adapter: the page makes a new one when it takes in the service's answer. */
    private ListAdapter adapter(View page) {
        return ((ListView) page.findViewById(R.id.lv_frequent_list)).getAdapter();
    }

    private List<String> words(View page) {
        // Reads the words straight from the current adapter, so the result is what the page lists
        // at that moment.
        ListAdapter adapter = adapter(page);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((String) adapter.getItem(i));
        }
        return words;
    }

    private View row(View page, int position) {
        ListView list = (ListView) page.findViewById(R.id.lv_frequent_list);
        // Builds a fresh row view for the position, so the buttons in it act on that word.
        return list.getAdapter().getView(position, null, list);
    }

    /** Types the word into the add dialog of the page shown and confirms it. */
    private void add(FrequentManagerActivity manager, String word) {
        // The add button acts on the page currently shown, so the tab picked beforehand decides
        // where the word goes.
        click(manager, R.id.tv_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(word);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The stand-in's stored words: the user's own, or the shared ones. */
    private List<String> stored(String kind, String user) throws Exception {
        JSONObject words = server.data.getJSONObject("words");
        // Without a user, the kind names a flat array of shared words; with one, it names an
        // object keyed by user id.
        JSONArray list = user == null ? words.getJSONArray(kind) : words.getJSONObject(kind).getJSONArray(user);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            values.add(list.getString(i));
        }
        return values;
    }
}
